#!/usr/bin/env bash
# Build step (generate-sources): unshade the synthetic-view compiler plugin, unpack the AARs
# (classes for kotlinc/javac/surefire, res for aapt), run Debian's aapt for R and the resources apk,
# and write Robolectric's test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target; TOOLS=$T/build-tools
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/aars $T/aar-classes $T/classes $T/test-classes $T/generated-sources/aapt

if [ ! -f $TOOLS/kotlin-android-extensions-unshaded.jar ]; then
  java -cp $TOOLS/asm.jar:$TOOLS/asm-tree.jar:$TOOLS/asm-commons.jar build/Unshade.java \
    $TOOLS/kotlin-android-extensions.jar $TOOLS/kotlin-android-extensions-unshaded.jar
fi

unpack() { # zip dir
  if command -v unzip >/dev/null; then unzip -qo "$1" -d "$2"; else (cd "$2" && jar xf "$(realpath "$OLDPWD/$1")"); fi
}

for aar in $T/aar-files/*.aar; do
  name=$(basename "$aar" .aar); dir=$T/aars/$name
  [ -f "$dir/.done" ] && continue
  rm -rf "$dir"; mkdir -p "$dir"; unpack "$aar" "$dir"
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unpack "$jar" $T/aar-classes
  done
  if [ -d "$dir/res" ]; then # aapt2-style values that aapt1 refuses
    find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
      -e 's#(<attr name="android:[^"]*")[[:space:]]+format="[^"]*"#\1#g' \
      -e 's#<attr format="[^"]*"[[:space:]]+(name="android:[^"]*")#<attr \1#g' {} +
    find "$dir/res" -name '*.xml' -not -path '*/values*' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
  fi
  touch "$dir/.done"
done
rm -rf $T/aar-classes/META-INF/*.version
cp -r $T/aar-classes/. $T/classes/

res_args=(-S src/main/res); pkgs=com.brasaren.myelsalib
for dir in $T/aars/*/; do
  [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
  if [ -s "$dir/R.txt" ]; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && pkgs="$pkgs:$pkg"
  fi
done
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -I $FRAMEWORK "${res_args[@]}" \
  $( [ -d src/main/assets ] && echo -A src/main/assets ) \
  -J $T/generated-sources/aapt --extra-packages "$pkgs" -F $T/resources.ap_

mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.brasaren.language
$( [ -d src/main/assets ] && echo "android_merged_assets=$PWD/src/main/assets" )
P
