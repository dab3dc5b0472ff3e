#!/usr/bin/env bash
# Run by Maven (generate-sources): unpacks the AARs that copy-dependencies put in target/aars,
# puts their classes in target/classes, and makes R with aapt2 from the AARs' res and src/main/res.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FW=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/aar $T/flat $T/classes $T/generated-sources/r $T/test-classes/com/android/tools
packages=()
links=()
for aar in $T/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$T/aar/$name
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -q -o "$jar" -d $T/classes
    done
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    [ -f $T/flat/$name.zip ] || aapt2 compile --dir "$dir/res" -o $T/flat/$name.zip
    packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
    links+=(-R $T/flat/$name.zip)
  fi
done
rm -f $T/flat/app.zip
aapt2 compile --dir src/main/res -o $T/flat/app.zip
rm -rf $T/generated-sources/r/*
aapt2 link -o $T/app.ap_ -I $FW --manifest src/main/AndroidManifest.xml --auto-add-overlay \
  --java $T/generated-sources/r --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  "${links[@]}" -R $T/flat/app.zip
cat > $T/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/app.ap_
android_custom_package=com.ixravik.app
EOF
