#!/usr/bin/env bash
# Run by Maven in generate-sources: puts the AAR libraries' classes on the class path and makes
# R and the resource package (target/app.ap_) with aapt from src/main/res.
set -e
FRAMEWORK_RES=${1:-/usr/share/android-framework-res/framework-res.apk}
mkdir -p target/classes target/test-classes target/aar-x target/generated-sources/r
for f in target/aar/*.aar target/test-aar/*.aar; do
  [ -f "$f" ] || continue
  d=target/aar-x/$(basename "$f" .aar)
  mkdir -p "$d"
  unzip -qo "$f" classes.jar 'res/*' -d "$d" 2>/dev/null || true
  out=target/classes
  case $f in target/test-aar/*) out=target/test-classes ;; esac
  if [ -f "$d/classes.jar" ]; then unzip -qo "$d/classes.jar" -d "$out" -x "META-INF/*" || [ $? = 11 ]; fi
done
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res \
  -S target/aar-x/in.srain.cube.ultra-ptr-1.0.11/res -S target/aar-x/com.android.support.recyclerview-v7-28.0.0/res \
  --extra-packages in.srain.cube.views.ptr:android.support.v7.recyclerview \
  "${assets[@]}" \
  -I "$FRAMEWORK_RES" -J target/generated-sources/r -F target/app.ap_
