#!/usr/bin/env bash
# Android build step run by Maven (generate-sources): explodes the AARs that
# maven-dependency-plugin copied to <target>/aars, puts their classes on the class path and
# compiles the app's and the libraries' resources with aapt (R classes and resources.ap_).
# Usage: build/android.sh <target dir>
set -euo pipefail
top=$(cd "$(dirname "$0")/.." && pwd)
target=$1
res=()
packages=()

# explode <aar folder> <classes folder>
explode() {
  for aar in "$target/aars/$1"/*.aar; do
    name=$(basename "$aar" .aar)
    [ "$1" = test ] && [ -e "$target/aars/compile/$name.aar" ] && continue
    dir=$target/aar/$name
    rm -rf "$dir" && mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qo "$jar" -d "$2"
    done
    if [ "$1" = compile ]; then
      [ -n "$(ls -A "$dir/res" 2>/dev/null)" ] && res+=(-S "$dir/res")
      [ -s "$dir/R.txt" ] && packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")")
    fi
  done
  return 0
}

explode compile "$target/classes"
explode test "$target/test-classes"

mkdir -p "$target/generated-sources/r"
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
  -M "$top/src/main/AndroidManifest.xml" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -S "$top/src/main/res" "${res[@]}" \
  -A "$top/src/main/assets" \
  --extra-packages "$extra" \
  -J "$target/generated-sources/r" \
  -F "$target/resources.ap_"

# Robolectric reads the app (manifest, resources, assets) from this file on the test class path.
mkdir -p "$target/test-classes/com/android/tools"
echo "android_resource_apk=$target/resources.ap_" > "$target/test-classes/com/android/tools/test_config.properties"
