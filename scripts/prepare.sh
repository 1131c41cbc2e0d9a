#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AndroidX AARs onto the class path,
# runs aapt over src/main/res and the AARs' res/ to write R for every package the code imports,
# and tells Robolectric where the manifest and the resource table are.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
mkdir -p $T/aar $T/classes $T/test-classes/com/android/tools $T/generated-sources/r
SRES=(-S src/main/res)
PKGS=$(grep -v '^#' scripts/r-packages.txt | tr '\n' ':')
for a in $T/aars/*.aar; do
  [ -e "$a" ] || continue
  n=$(basename "$a" .aar); d=$T/aar/$n
  if [ ! -d "$d" ]; then
    mkdir -p "$d"; (cd "$d" && jar xf "../../../$a")
    [ -f "$d/classes.jar" ] && (cd $T/classes && jar xf "../../$d/classes.jar")
  fi
  case "$n" in support-*|viewmodel|runtime) continue;; esac  # old support library: classes only
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    SRES+=(-S "$d/res")
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    PKGS="$PKGS$p:"
  fi
done
rm -rf $T/generated-sources/r/*
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${SRES[@]}" \
  $( [ -d src/main/assets ] && echo "-A src/main/assets" ) \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r \
  -F $T/resources.ap_ --extra-packages "${PKGS%:}"
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.hermes.superb.oem
P
