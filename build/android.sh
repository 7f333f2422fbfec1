#!/usr/bin/env bash
# Unpacks each AAR (classes.jar, libs/*.jar, res/, manifest) under BUILD_DIR/aar/NAME, then
# generates R.java for the app's R package (com.ss.android.article.pagenewark, which most files
# import; the manifest's package is the application id that the code names), for every other R package that the code imports
# (build/r-packages.txt) and for each AAR's own package, and packs the merged resources
# (src/main/res first, then each AAR's res/) into resources.ap_ for Robolectric.
# Usage: android.sh BUILD_DIR FRAMEWORK_RES_APK
set -euo pipefail
out=$1; framework=$2
root=$(cd "$(dirname "$0")/.." && pwd)
for aar in "$out"/aar-files/*.aar; do
  dir="$out/aar/$(basename "$aar" .aar)"
  [ "$dir" -nt "$aar" ] && continue
  rm -rf "$dir"; mkdir -p "$dir"
  unzip -q -o "$aar" 'classes.jar' 'libs/*.jar' 'res/*' AndroidManifest.xml -d "$dir" 2>/dev/null || true
  touch "$dir"
done
pkgs=$(grep -v '^#' "$root/build/r-packages.txt" | paste -sd: -)
res=(-S "$root/src/main/res")
for dir in "$out"/aar/*/; do
  [ -f "$dir/AndroidManifest.xml" ] || continue
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
  [ -n "$pkg" ] && pkgs="$pkgs:$pkg"
  [ -d "$dir/res" ] && res+=(-S "$dir/res")
done
mkdir -p "$out/generated-sources/r"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$root/src/main/AndroidManifest.xml" -I "$framework" "${res[@]}" -A "$root/src/main/assets" \
  -J "$out/generated-sources/r" --custom-package com.ss.android.article.pagenewark --extra-packages "$pkgs" -F "$out/resources.ap_"
