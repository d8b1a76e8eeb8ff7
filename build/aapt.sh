#!/usr/bin/env bash
# Build step (called by pom.xml): unzips the AARs Maven copied, puts their classes on the class path,
# runs Debian's aapt over the app's and the AARs' resources (R with final ids, the .ap_ Robolectric reads)
# and writes the test_config.properties that points Robolectric at them.
set -euo pipefail
target=$1; fw=$2; root=$(pwd)
ex=$target/aar-exploded; gen=$target/generated-sources/r
mkdir -p "$ex" "$target/classes/com/android/tools" "$gen"
res=(-S "$root/src/main/res")
pkgs=(com.telnodex.zysdk com.example.zyagifly com.telnodex.zyadaggregate.zyagmi.zyagadview com.telnodex.zyadaggregate.zyagtencent)
for aar in "$target"/aars/*.aar; do
  d=$ex/$(basename "$aar" .aar)
  [ -d "$d" ] || { mkdir -p "$d"; unzip -qo "$aar" -d "$d"; }
  if [ -f "$d/classes.jar" ]; then unzip -qo "$d/classes.jar" -d "$target/classes" -x 'META-INF/*' || [ $? -eq 11 ]; fi
  [ -d "$d/res" ] && res+=(-S "$d/res")
  if [ -s "$d/R.txt" ]; then pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)"); fi
done
assets=(); [ -d src/main/assets ] && assets=(-A "$root/src/main/assets")
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M "$root/src/main/AndroidManifest.xml" "${res[@]}" "${assets[@]}" \
  -I "$fw" -J "$gen" -F "$target/translate.ap_" --extra-packages "$extra"
cat > "$target/classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$target/translate.ap_
android_custom_package=zykj.com.translate
PROPS
