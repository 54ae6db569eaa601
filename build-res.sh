#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied to target/aar: their classes go to target/classes,
# and aapt builds R (for the app and each AAR package) and target/resources.ap_ from all their resources.
set -euo pipefail
t=target
mkdir -p $t/classes $t/generated-sources/r
res=(-S src/main/res) pkgs=()
for aar in $t/aar/*.aar; do
  d=$t/aar/$(basename "$aar" .aar)
  rm -rf "$d" && mkdir -p "$d" && (cd "$d" && jar xf ../$(basename "$aar"))
  [ -f "$d/classes.jar" ] && (cd $t/classes && jar xf "../aar/$(basename "$d")/classes.jar")
  [ -d "$d/res" ] && res+=(-S "$d/res")
  [ -s "$d/R.txt" ] && pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay "${res[@]}" -M src/main/AndroidManifest.xml -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/r -F $t/resources.ap_ \
  ${extra:+--extra-packages "$extra"}
