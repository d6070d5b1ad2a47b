#!/bin/sh
# Build step run by Maven (exec-maven-plugin, phase generate-sources), after maven-dependency-plugin
# copied the AARs into target/aars/main (compile scope) and target/aars/test (test scope).
#  1. Extracts each AAR's classes.jar and libs/*.jar into target/classes (test AARs: target/test-classes).
#  2. Copies each AAR's res/ into target/aar-res, mended for Debian's aapt v1: `<id name="x"/>` becomes
#     `<item name="x" type="id"/>`, and `android:lStar` (API 31, unknown to its framework-res) is dropped.
#  3. aapt packages src/main/res with those into target/resources.ap_ (read by Robolectric) and writes
#     the R classes of the AAR libraries into target/generated-sources/r. The R classes of
#     com.elronix, com.elronix.spend, com.raldelio.nexus and androidx.coordinatorlayout are hand-written
#     in src/main/java and are never generated; src/main/res/values/public.xml pins their ids.
# Needs unzip, aapt and /usr/share/android-framework-res/framework-res.apk
# (apt-get install -y aapt android-framework-res unzip).
set -eu
cd "$(dirname "$0")/.."
T=target
HANDWRITTEN=" com.elronix com.elronix.spend com.raldelio.nexus androidx.coordinatorlayout "
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk

# nothing to do when no AAR, resource, the manifest or this script changed since the last run
if [ -f $T/resources.ap_ ] && [ -z "$(find $T/aars src/main/res src/main/AndroidManifest.xml build/android-res.sh \
    -newer $T/resources.ap_ | head -n 1)" ]; then
  echo "android-res: up to date"
  exit 0
fi

rm -rf $T/resources.ap_ $T/aar-unpacked $T/aar-res $T/generated-sources/r
mkdir -p $T/classes $T/test-classes $T/aar-res $T/generated-sources/r

resdirs=""
packages=""
for scope in main test; do
  out=$T/classes
  [ $scope = test ] && out=$T/test-classes
  for aar in $T/aars/$scope/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar)
    dir=$T/aar-unpacked/$name
    mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      # exit status 1 is a warning only (fresco's soloader has an empty classes.jar)
      [ -e "$jar" ] && { unzip -qo "$jar" -d $out || [ $? -eq 1 ]; }
    done
    if [ -d "$dir/res" ]; then
      cp -r "$dir/res" $T/aar-res/$name
      resdirs="$resdirs -S $T/aar-res/$name"
    fi
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    case "$HANDWRITTEN" in *" $pkg "*) continue ;; esac
    # a library whose R.txt lists symbols refers to its own R class
    [ -s "$dir/R.txt" ] && packages="$packages:$pkg"
  done
done

find $T/aar-res -name '*.xml' -exec sed -i -E \
  -e 's#<id name="([^"]*)"[[:space:]]*/>#<item name="\1" type="id"/>#g' \
  -e '/<attr name="android:lStar"[[:space:]]*\/>/d' \
  -e 's# android:lStar="[^"]*"##g' {} +

packages=${packages#:}
custom=${packages%%:*}
extra=${packages#*:}
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res $resdirs \
  -I $FRAMEWORK -F $T/resources.ap_ -J $T/generated-sources/r \
  --custom-package "$custom" --extra-packages "$extra"

# androidx.core reads ColorStateListItem_android_lStar, whose attr was dropped above: give it the
# index of the library's own lStar attr.
find $T/generated-sources/r -name R.java -exec sed -i -E \
  's/^([[:space:]]*)public static final int ColorStateListItem_lStar = ([0-9]+);/&\n\1public static final int ColorStateListItem_android_lStar = \2;/' {} +
