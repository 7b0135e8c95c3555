#!/usr/bin/env bash
# Build step (run by pom.xml in generate-sources): puts the AARs' classes on the class path,
# makes R.java and the resource APK with Debian's aapt, and points Robolectric at them.
# Usage: scripts/android-res.sh <target dir> <framework-res.apk>
set -euo pipefail
T=$(realpath -m "$1"); FW=$2
cd "$(dirname "$0")/.."
AAR=$T/aar; GEN=$T/generated-sources/r; mkdir -p "$GEN" "$T/classes" "$T/test-classes/com/android/tools"

# 1. each AAR unpacked in its own folder; then every AAR's classes.jar and libs/*.jar, unpacked where javac and the tests find them
rm -rf "$AAR"; for a in "$T"/aar-files/*.aar; do
  n=$(basename "$a" .aar); mkdir -p "$AAR/$n"
  unzip -qo "$a" 'classes.jar' 'libs/*' 'res/*' 'AndroidManifest.xml' -d "$AAR/$n" 2>/dev/null || true
done
for j in "$AAR"/*/classes.jar "$AAR"/*/libs/*.jar; do
  [ -f "$j" ] && unzip -qo "$j" -x "META-INF/*" -d "$T/classes" 2>/dev/null || true
done

# 2. the AARs' res/, with <id name="x"/> written as <item type="id" .../> (old aapt reads only that)
RES=(-S src/main/res); PKGS=()
for d in "$AAR"/*/; do
  if [ -d "$d/res" ]; then
    for v in "$d"/res/values*/*.xml; do
      [ -f "$v" ] && sed -i -E 's#<id name="([^"]*)"( */)?>(</id>)?#<item type="id" name="\1"/>#g' "$v"
    done
    RES+=(-S "$d/res")
  fi
  if [ -f "$d/AndroidManifest.xml" ]; then
    p=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    [ -n "$p" ] && PKGS+=("$p")
  fi
done
# library packages whose R the code names, and those the AARs' classes use
PKGS+=(butterknife com.just.agentweb com.baidu.ocr.ui com.lxj.xpopup)
EXTRA=$(printf '%s\n' "${PKGS[@]}" | sort -u | paste -sd: -)

mkdir -p src/main/assets
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml "${RES[@]}" -A src/main/assets \
  -I "$FW" -J "$GEN" --extra-packages "$EXTRA" -F "$T/resources.ap_"
# the app holds its own Manifest class (the permission names); aapt's copy would clash with it
rm -f "$GEN/com/galdefen/suzhou/Manifest.java"

# 3. Robolectric loads the resource APK and the manifest from here
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.galdefen.suzhou
PROPS
