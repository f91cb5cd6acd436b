#!/usr/bin/env bash
# Unpacks the AARs that Maven copied (test-scope ones into target/test-aar-classes), links the app's and the libraries' resources with aapt
# (making R), builds the asset databases from src/main/sql, and tells Robolectric where they are.
set -euo pipefail
shopt -s nullglob
T=target
PKG=com.fsapps.english.arabic.dictionary.translator
mkdir -p $T/aar $T/classes $T/test-classes/com/android/tools $T/generated-sources/r $T/assets
uz() { unzip -qo "$@" || [ $? -eq 1 ]; }  # 1 is a warning, such as an empty jar
resdirs=()
pkgs=()
for aar in $T/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$T/aar/$name
  if [ ! -d "$dir" ]; then
    uz "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && uz "$dir/classes.jar" -d $T/classes
    for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && uz "$jar" -d $T/classes; done
    if [ -d "$dir/res" ]; then
      find "$dir/res" -maxdepth 1 -type d -name '*-v[3-9][0-9]*' -exec rm -rf {} +
      find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
        -e 's#(<attr name="android:[^"]*") format="[^"]*"#\1#g' \
        -e 's#<attr format="[^"]*" (name="android:[^"]*")#<attr \1#g' \
        -e 's#<dimen name="([^"]*)">([0-9.]+%)</dimen>#<item type="dimen" format="fraction" name="\1">\2</item>#g' {} +
      find "$dir/res" -name '*.xml' -not -path '*/values*' -exec sed -i 's#"@id/#"@+id/#g' {} +
    fi
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    resdirs+=(-S "$dir/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
rm -rf $T/assets && mkdir -p $T/assets/databases
[ -d src/main/assets ] && cp -r src/main/assets/. $T/assets/
for sql in src/main/sql/*.sql; do
  db=$T/assets/databases/$(basename "$sql" .sql).db
  rm -f "$db"; sqlite3 "$db" < "$sql"
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --non-constant-id -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${resdirs[@]}" \
  -A $T/assets -J $T/generated-sources/r -F $T/app-res.apk --extra-packages "$extra"
for aar in $T/test-aars/*.aar; do
  [ ! -e "$T/aars/$(basename "$aar")" ] || continue
  uz "$aar" classes.jar -d $T/test-aar-tmp && uz $T/test-aar-tmp/classes.jar -d $T/test-aar-classes
  rm -rf $T/test-aar-tmp
done
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_resource_apk=$PWD/$T/app-res.apk
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=$PKG
P
