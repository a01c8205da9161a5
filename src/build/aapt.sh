#!/usr/bin/env bash
# The Android step of the build, run by exec-maven-plugin in generate-sources:
#   bash src/build/aapt.sh <project.basedir> <project.build.directory>
# maven-dependency-plugin has just copied every AAR (with those it depends on) to
# target/aar/<scope>/<groupId>.<artifactId>.aar.
set -euo pipefail
base=$1
out=$2
aapt=${AAPT:-aapt}
framework=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
if ! command -v "$aapt" >/dev/null || [ ! -f "$framework" ]; then
  echo "aapt or $framework missing: apt-get install -y aapt android-framework-res (as root)" >&2
  exit 1
fi
manifest=$base/src/main/AndroidManifest.xml
package_of() { sed -n 's/.*package="\([^"]*\)".*/\1/p' "$1" | head -n1; }

# 1. Classes. Unzip each AAR, then its classes.jar (and libs/*.jar) into target/classes
#    (compile scope) or target/test-classes (test scope): Maven puts those folders on the
#    compile and test class paths itself.
explode() {                   # $1 = target/aar/<scope>, $2 = class folder
  mkdir -p "$2"
  for aar in "$1"/*.aar; do
    [ -f "$aar" ] || continue
    dir=${aar%.aar}
    rm -rf "$dir" && unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      if [ -f "$jar" ]; then unzip -qo "$jar" -d "$2"; fi
    done
  done
}
explode "$out/aar/compile" "$out/classes"
explode "$out/aar/test" "$out/test-classes"

# 2. Resources. One aapt run: the app's res first (it wins), then each AAR's res
#    (--auto-add-overlay); R.java for the app and for every AAR package that has resources
#    (the AARs' classes read their own R, which the AARs don't ship); everything into one APK.
args=(-S "$base/src/main/res")
extra=()
if [ -d "$base/src/main/assets" ]; then args+=(-A "$base/src/main/assets"); fi
for dir in "$out"/aar/compile/*/; do
  if [ -n "$(find "${dir}res" -type f -print -quit 2>/dev/null)" ]; then
    args+=(-S "${dir}res")
    extra+=("$(package_of "${dir}AndroidManifest.xml")")
  fi
  if [ -n "$(find "${dir}assets" -type f -print -quit 2>/dev/null)" ]; then
    args+=(-A "${dir}assets")
  fi
done
if [ ${#extra[@]} -gt 0 ]; then args+=(--extra-packages "$(IFS=:; echo "${extra[*]}")"); fi

mkdir -p "$out/generated-sources/r"
"$aapt" package -f -m --auto-add-overlay \
  -M "$manifest" -I "$framework" "${args[@]}" \
  -J "$out/generated-sources/r" -F "$out/resources.apk"

# 3. Tell Robolectric where they are (the keys RobolectricTestRunner 4.18.1 reads).
config=$out/test-classes/com/android/tools/test_config.properties
mkdir -p "$(dirname "$config")"
cat > "$config" <<PROPS
android_merged_manifest=$manifest
android_resource_apk=$out/resources.apk
android_custom_package=$(package_of "$manifest")
PROPS
