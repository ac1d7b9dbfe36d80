#!/usr/bin/env bash
# Run by Maven (exec-maven-plugin, generate-sources) after maven-dependency-plugin copied the AAR files
# into target/aars/files/{main,test}/.  It
#   1. unpacks each AAR into target/aars/{main,test}/<artifact>/ (res/, classes.jar, AndroidManifest.xml, R.txt)
#   2. extracts every classes.jar (and libs/*.jar) of the main AARs into target/classes and of the
#      test AARs into target/test-classes, which puts them on javac's, kotlinc's and surefire's class paths
#   3. runs aapt once: R.java for the app package plus extra packages (our own and every AAR's package,
#      all with the same ids) into target/generated-sources/r, and the resources apk target/resources.ap_
#      that Robolectric loads (binary resources, via com/android/tools/test_config.properties)
# Usage: tools/android-res.sh <project basedir> <build directory>
set -euo pipefail

base=${1:?basedir}
out=${2:?build directory}

# the app package is the manifest's package="com.example.lanct_unicom_health"
# packages of our own code that refer to R under their own name
OWN_EXTRA_PACKAGES=(com.example.lib_network com.netease.nim.uikit)
FRAMEWORK_RES=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
AAPT=${AAPT:-aapt}

command -v "$AAPT" >/dev/null || { echo "aapt not found: run tools/setup-host.sh (apt-get install aapt android-framework-res)" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "missing $FRAMEWORK_RES: run tools/setup-host.sh" >&2; exit 1; }

aars=$out/aars
shopt -s nullglob

# 1 + 2: unpack AARs, extract their classes
unpack() { # <scope> <classes dir>
  local scope=$1 classes=$2 f d j
  mkdir -p "$classes"
  for f in "$aars/files/$scope"/*.aar; do
    d=$aars/$scope/$(basename "$f" .aar)
    if [ ! -f "$d/.unpacked" ] || [ "$f" -nt "$d/.unpacked" ]; then
      rm -rf "$d" && mkdir -p "$d"
      (cd "$d" && jar xf "$f")
      # aapt2 accepts <id name="x"/> in values files, Debian's aapt (v1) wants <item type="id" name="x"/>
      for v in "$d"/res/values*/*.xml; do
        sed -i -e 's#<id name=#<item type="id" name=#g' -e 's#</id>#</item>#g' "$v"
      done
      for j in "$d/classes.jar" "$d"/libs/*.jar; do
        [ -f "$j" ] && (cd "$classes" && jar xf "$j")
      done
      touch "$d/.unpacked"
    fi
  done
  rm -rf "$classes/META-INF/MANIFEST.MF"
}
unpack main "$out/classes"
unpack test "$out/test-classes"

# 3: aapt
manifest=$base/src/main/AndroidManifest.xml
gen=$out/generated-sources/r
apk=$out/resources.ap_

# app res first: with several -S, aapt gives the leftmost the precedence, later ones are overlays
res_args=(-S "$base/src/main/res")
packages=("${OWN_EXTRA_PACKAGES[@]}")
for d in $(printf '%s\n' "$aars"/main/*/ | LC_ALL=C sort); do
  d=${d%/}
  [ -d "$d/res" ] && res_args+=(-S "$d/res")
  # every AAR's classes read ids through <its package>.R, so each package needs an R class
  if [ -f "$d/AndroidManifest.xml" ]; then
    pkg=$(sed -n 's/.*[[:space:]]package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)
    [ -n "$pkg" ] && packages+=("$pkg")
  fi
done
extra=$(printf '%s\n' "${packages[@]}" | LC_ALL=C sort -u | paste -sd: -)

asset_args=()
[ -d "$base/src/main/assets" ] && asset_args=(-A "$base/src/main/assets")

rm -rf "$gen" "$apk"
mkdir -p "$gen"
set -x
"$AAPT" package -f -m --auto-add-overlay --no-version-vectors \
  -M "$manifest" \
  -I "$FRAMEWORK_RES" \
  "${res_args[@]}" \
  "${asset_args[@]}" \
  -J "$gen" \
  --extra-packages "$extra" \
  -F "$apk"
# the first commit's com.example.lanct_unicom_health.Manifest stands for the one aapt writes from <permission>
rm -f "$gen/com/example/lanct_unicom_health/Manifest.java"
