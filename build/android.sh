#!/usr/bin/env bash
# Android build step run by Maven (generate-sources): unpacks the AARs that maven-dependency-plugin copied,
# puts their classes on the class path (target/classes, test-only ones in target/test-aar-classes),
# runs Debian's aapt over the app's and the AARs' resources to make R.java and the resources apk that
# Robolectric loads, and makes a copy of android-all without Kotlin module files for kotlinc.
# Usage: bash build/android.sh <framework-res.apk>
set -euo pipefail
FRAMEWORK=$1
T=target
rm -rf $T/aar $T/ids-res $T/generated-sources/r $T/test-aar-classes
mkdir -p $T/aar $T/ids-res/values $T/generated-sources/r $T/classes $T/test-aar-classes $T/android

unpack() { # aar-folder classes-destination
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar)
    d=$T/aar/$name
    [ -d "$d" ] && continue
    mkdir -p "$d"; unzip -q -o "$aar" -d "$d"
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$jar" ] && unzip -q -o "$jar" -d "$2" -x 'META-INF/*'
    done
    echo "$d" >> $T/aar/.$(basename "$2")
  done
}
unpack $T/aar-files/main $T/classes
unpack $T/aar-files/test $T/test-aar-classes

# aapt 1 cannot read two newer constructs in library values files.
res_dirs=(); packages=()
while read -r d; do
  [ -d "$d/res" ] || continue
  find "$d/res" -path '*/values*' -name '*.xml' -print0 | xargs -0 -r sed -i -E \
    -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
    -e '/<declare-styleable/,/<\/declare-styleable>/ s#(<attr name="android:[^"]*") format="[^"]*"#\1#g' \
    -e '/<declare-styleable/,/<\/declare-styleable>/ s#<attr format="[^"]*" (name="android:[^"]*")#<attr \1#g'
  res_dirs+=(-S "$d/res")
  if [ -s "$d/R.txt" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done < $T/aar/.classes

# Every id of the libraries, declared up front (aapt 1 refuses forward @id references inside one layout).
{ echo '<?xml version="1.0" encoding="utf-8"?><resources>'
  cat $T/aar/*/R.txt 2>/dev/null | awk '$1=="int" && $2=="id" {print $3}' | sort -u | sed 's#.*#<item type="id" name="&"/>#'
  echo '</resources>'; } > $T/ids-res/values/ids.xml

extra=$(IFS=:; echo "${packages[*]}")
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -I "$FRAMEWORK" \
  -S src/main/res -S $T/ids-res "${res_dirs[@]}" "${assets[@]}" \
  --extra-packages "$extra" -J $T/generated-sources/r -F $T/android/resources.ap_

# kotlinc 1.7 rejects the newer Kotlin metadata in android-all's META-INF/*.kotlin_module files.
if [ ! -f $T/tools/android-all-kt.jar ] || [ $T/tools/android-all.jar -nt $T/tools/android-all-kt.jar ]; then
  cp $T/tools/android-all.jar $T/tools/android-all-kt.jar
  zip -q -d $T/tools/android-all-kt.jar 'META-INF/*.kotlin_module' || true
fi
