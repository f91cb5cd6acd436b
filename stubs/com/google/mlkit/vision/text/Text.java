// Stand-in for ML Kit's recognized text (see TextRecognizer): blocks are the paragraphs tesseract
// separates with blank lines, lines its lines.
package com.google.mlkit.vision.text;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Builds blocks from blank-line paragraphs and trimmed non-blank lines; unlike ML Kit's Text, it
 * offers no getText() or bounding boxes.
 */
public class Text {
    private final List<TextBlock> blocks;

    private Text(List<TextBlock> blocks) {
        this.blocks = blocks;
    }

    static Text parse(String output) {
        List<TextBlock> blocks = new ArrayList<>();
        for (String paragraph : output.split("\\n\\s*\\n")) {
            List<Line> lines = new ArrayList<>();
            for (String line : paragraph.split("\\n")) {
                if (!line.trim().isEmpty()) lines.add(new Line(line.trim()));
            }
            if (!lines.isEmpty()) blocks.add(new TextBlock(lines));
        }
        return new Text(blocks);
    }

    public List<TextBlock> getTextBlocks() {
        return Collections.unmodifiableList(blocks);
    }

    public static class TextBlock {
        private final List<Line> lines;

        TextBlock(List<Line> lines) {
            this.lines = lines;
        }

        public List<Line> getLines() {
            return Collections.unmodifiableList(lines);
        }
    }

    public static class Line {
        private final String text;

        Line(String text) {
            this.text = text;
        }

        public String getText() {
            return text;
        }
    }
}
