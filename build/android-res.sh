#!/usr/bin/env bash
# Android build step for Maven: unpacks the AARs onto the class path, links the resources with
# Debian's aapt (R.java + target/resources.ap_) and writes Robolectric's test_config.properties.
# $1 is the application id (default com.melbedex.themepark); R stays com.melbedex.themepark.R.
set -euo pipefail
cd "$(dirname "$0")/.."
app_id=${1:-com.melbedex.themepark}
t=$PWD/target
mkdir -p "$t/classes" "$t/aar-x" "$t/generated-sources/r" "$t/test-classes/com/android/tools"
res_args=(); pkgs=()
for aar in "$t"/aar/*.aar; do
  d="$t/aar-x/$(basename "$aar" .aar)"
  if [ ! -d "$d" ]; then
    mkdir -p "$d" && unzip -qo "$aar" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$t/classes"
    for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$t/classes"; done
  fi
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res_args+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
  # Fonts and other raw files an AAR brings (read through AssetManager).
  if [ -d "$d/assets" ] && [ -n "$(ls -A "$d/assets")" ]; then res_args+=(-A "$d/assets"); fi
done
sed "s/package=\"com.melbedex.themepark\"/package=\"$app_id\"/" src/main/AndroidManifest.xml > "$t/AndroidManifest.xml"
pkgs+=(com.samsung.android.blockchain.extensionkit)
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --custom-package com.melbedex.themepark \
  -J "$t/generated-sources/r" -M "$t/AndroidManifest.xml" -S src/main/res "${res_args[@]}" \
  ${extra:+--extra-packages "$extra"} \
  -I /usr/share/android-framework-res/framework-res.apk -F "$t/resources.ap_"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$t/resources.ap_
android_merged_manifest=$t/AndroidManifest.xml
android_custom_package=com.melbedex.themepark
PROPS
