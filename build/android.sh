#!/usr/bin/env bash
# Android part of the Maven build: links the app's and the AARs' resources with aapt (R classes, resource APK),
# puts the AARs' classes on the class paths, writes BuildConfig and Robolectric's test_config.properties.
set -euo pipefail
root=$(cd "$(dirname "$0")/.." && pwd)
bd=${1:-$root/target}
framework=/usr/share/android-framework-res/framework-res.apk
gen=$bd/generated-sources/android
mkdir -p "$gen" "$bd/classes" "$bd/aars" "$bd/aar-res" "$bd/test-classes/com/android/tools"

for f in "$bd"/aar-files/*.aar; do
  d=$bd/aars/$(basename "$f" .aar)
  [ -d "$d" ] || unzip -qo "$f" -d "$d"
done

resargs=() packages=()
for f in "$bd"/aar-files/*.aar; do
  name=$(basename "$f" .aar) aar=$bd/aars/$(basename "$f" .aar)/
  for jar in "$aar"classes.jar "$aar"libs/*.jar; do
    if [ -f "$jar" ]; then unzip -qo "$jar" -x 'META-INF/*' -d "$bd/classes" > /dev/null 2>&1; fi
  done
  if [ -d "$aar"res ] && [ -n "$(ls -A "$aar"res)" ]; then
    # aapt v1 rejects <id name="x"/> and the API 31 attribute android:lStar: rewrite the unpacked copy
    rm -rf "$bd/aar-res/$name" && cp -r "$aar"res "$bd/aar-res/$name"
    { grep -rlE '<id name=|android:lStar' "$bd/aar-res/$name" || true; } | while read -r f; do
      sed -i -E 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g; s#<id name="([^"]+)"></id>#<item type="id" name="\1"/>#g; /android:lStar/d' "$f"
    done
    resargs+=(-S "$bd/aar-res/$name")
    packages+=("$(sed -nE 's/.*package="([^"]+)".*/\1/p' "$aar"AndroidManifest.xml | head -1)")
  fi
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M "$root/src/main/AndroidManifest.xml" -S "$root/src/main/res" "${resargs[@]}" \
  -A "$root/src/main/assets" -I "$framework" -J "$gen" -F "$bd/resources.ap_" ${extra:+--extra-packages "$extra"}

mkdir -p "$gen/com/garrolia/kniffel/live"
cat > "$gen/com/garrolia/kniffel/live/BuildConfig.java" <<JAVA
package com.garrolia.kniffel.live;

public final class BuildConfig {
  public static final String APPLICATION_ID = "com.garrolia.kniffel.live";
  public static final String FLAVOR = "google";
  public static final boolean DEBUG_MODE = false;
}
JAVA

cat > "$bd/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$bd/resources.ap_
android_merged_assets=$root/src/main/assets
android_custom_package=com.garrolia.kniffel.live
PROPS
