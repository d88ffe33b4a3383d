#!/usr/bin/env bash
# Build step (run by Maven at generate-sources): unpacks the AARs that the dependency plugin copied to
# target/aar, puts their classes on the class path (target/classes), compiles the app's and the AARs'
# resources with Debian's aapt into R classes and target/resources.ap_, and tells Robolectric where they are.
# Assets are added to the .ap_ by python3's zipfile (aapt 1 refuses non-ASCII names such as 插件.txt).
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/unpacked" "$T/classes" "$T/generated-sources/r" "$T/test-classes/com/android/tools"
res_args=() packages=()
exec 9>"$T/.unpack.lock"; flock 9
for aar in "$T"/aar/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$T/unpacked/$name"
  if [ ! -f "$dir/.done" ] || [ "$aar" -nt "$dir/.done" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -q -o "$jar" -d "$T/classes"
    done
    if [ -d "$dir/res" ]; then
      # aapt 1 is older than these files: three rewrites (<id name=".."/> as <item type="id">, no format on
      # android: attributes, layouts' @id/ references as @+id/).
      find "$dir/res" -path '*/values*/*.xml' -exec sed -i -E 's#<id name="([^"]*)"[ ]*/>#<item type="id" name="\1"/>#g; s#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g; s#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' {} +
      find "$dir/res" -path '*/layout*/*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
    fi
    touch "$dir/.done"
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then res_args+=(-S "$dir/res"); fi
  pkg=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  [ -n "$pkg" ] && packages+=("$pkg")
done
flock -u 9
# The app's own R packages: one manifest package plus these, all with the same ids.
packages+=(com.dravovo.mdroid com.lormelia.coreocr com.lormelia.core.bizhi com.lormelia.advert)
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)
R_DIR=${R_DIR:-$T/generated-sources/r}   # tools/check.sh passes a folder of its own
AP=${AP:-$T/resources.ap_}
rm -rf "$R_DIR"; mkdir -p "$R_DIR"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res -S stubs/res "${res_args[@]}" \
  -I "$FRAMEWORK" -J "$R_DIR" --extra-packages "$extra" -F "$AP"
python3 - "$AP" <<'PY'
import os, sys, zipfile
with zipfile.ZipFile(sys.argv[1], 'a') as z:
    for top, _, files in os.walk('src/main/assets'):
        for f in files:
            path = os.path.join(top, f)
            z.write(path, 'assets/' + os.path.relpath(path, 'src/main/assets'), zipfile.ZIP_STORED)
PY
root=$(pwd)
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$root/$T/resources.ap_
android_merged_assets=$root/src/main/assets
android_custom_package=com.lormelia.xphoto
PROPS
