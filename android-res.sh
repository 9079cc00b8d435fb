#!/bin/sh
# Called by exec-maven-plugin in generate-sources (cwd = ${basedir}), after maven-dependency-plugin copied
# every AAR dependency to target/aars/. It
#  1. merges each AAR's classes.jar (+ libs/*.jar) into target/classes (=> on compile and test classpath),
#  2. runs Debian's aapt over src/main/res + all AAR res dirs: R.java for the app and for every library
#     package that has resources (--extra-packages), and target/resources.ap_ for Robolectric.
#  3. takes the font inter_regular from Debian's fonts-inter.
set -eu
T=target
FW=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/classes" "$T/generated-sources/r"
mkdir -p "$T/res-font/font"
cp /usr/share/fonts/opentype/inter/Inter-Regular.otf "$T/res-font/font/inter_regular.otf"
RES="-S src/main/res -S $T/res-font"
PKGS=":com.moloco.sdk:com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer"
for aar in "$T"/aars/*.aar; do
  d="$T/aar/$(basename "$aar" .aar)"
  rm -rf "$d" && mkdir -p "$d"
  unzip -qo "$aar" 'classes.jar' 'libs/*' 'res/*' 'AndroidManifest.xml' 'R.txt' -d "$d" 2>/dev/null || [ $? -eq 11 ]
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d "$T/classes"
  done
  if [ -d "$d/res" ]; then
    # Debian's aapt is aapt1 with API 29 framework-res: rewrite the aapt2-only <id name="x"/> shorthand and
    # drop references to android:lStar (API 31, androidx.core's ColorStateListItem styleable).
    find "$d/res" -name '*.xml' -path '*/values*' -exec sed -i -e 's#<id name="\([^"]*\)" */>#<item type="id" name="\1"/>#g' \
      -e '/<attr name="android:lStar"/d' {} +
    RES="$RES -S $d/res"
  fi
  if [ -s "$d/R.txt" ]; then
    PKGS="$PKGS:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)"
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml $RES -I "$FW" \
  -J "$T/generated-sources/r" -F "$T/resources.ap_" ${PKGS:+--extra-packages "${PKGS#:}"}
