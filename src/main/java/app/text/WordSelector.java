/*
 * A WordSelector is set up by select and then applied by attachTo. attachTo rebuilds the view's
 * text with one ClickableSpan per pattern match and turns on link movement so taps reach the
 * spans. Each span keeps its own matched string and hands it to the listener.
 */
package app.text;

import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Makes every match of a pattern in a TextView's text tappable; a tap reports the matched word.
 */
public class WordSelector {

    private Pattern pattern;
    private Integer linkColor;
    private Listener listener;

    public interface Listener {
        void onWordSelected(String word);
    }

    /**
     * linkColor colours the words; null keeps the text's own colour.
     */
    public WordSelector select(Pattern pattern, Integer linkColor, Listener listener) {
        this.pattern = pattern;
        this.linkColor = linkColor;
        this.listener = listener;
        return this;
    }

    /**
     * Needs select first. The spans read listener and linkColor from this object when tapped or
     * drawn, so a later select changes them too, but not which words are tappable.
     */
    public void attachTo(TextView textView) {
        SpannableString text = new SpannableString(textView.getText());
        Matcher matcher = pattern.matcher(text);
        while (matcher.find()) {
            final String word = matcher.group();
            text.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    listener.onWordSelected(word);
                }

                @Override
                public void updateDrawState(TextPaint paint) {
                    // Because super is not called, the default underline and link colour are left
                    // out.
                    if (linkColor != null) paint.setColor(linkColor);
                }
            }, matcher.start(), matcher.end(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(text);
        // Without LinkMovementMethod the TextView would not pass taps to the spans.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
