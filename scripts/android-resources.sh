#!/usr/bin/env bash
# Stands in for the Android Gradle plugin's resource steps: unpacks the AARs that Maven copied
# into target/aars, makes them readable by Debian's aapt v1, generates R for the app and every
# library package with aapt, packages the resource APK that Robolectric reads, and puts the AARs'
# classes on the classpath (target/classes, or target/test-classes for test-only AARs).
# Usage: scripts/android-resources.sh <framework-res.apk>   (run from the project folder by Maven)
set -euo pipefail
shopt -s nullglob
framework=$1
t=target
rm -rf "$t/aar" "$t/generated-sources/r" "$t/merged-assets"
mkdir -p "$t/aar" "$t/generated-sources/r" "$t/merged-assets" "$t/classes" "$t/test-classes/com/android/tools"

packages=()
res_dirs=()
unpack() { # $1: aar file, $2: folder that takes its classes
  local name dir pkg
  name=$(basename "$1" .aar)
  dir="$t/aar/$name"
  mkdir -p "$dir"
  unzip -qo "$1" -d "$dir"
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
  if [[ -d $dir/res ]] && [[ -n $(ls -A "$dir/res") ]]; then
    # aapt v1 rejects <id name="x"/> in values, format on android: attrs in declare-styleable and
    # forward @id references in layouts.
    find "$dir/res" -path '*/values*' -name '*.xml' -exec perl -pi -e \
      's{<id name="([^"]*)"\s*/>}{<item type="id" name="$1"/>}g;
       s{<attr\b([^>]*)>}{my $a = $1; $a =~ s/\s+format="[^"]*"// if $a =~ /name="android:/; "<attr$a>"}ge' {} +
    find "$dir/res" -path '*/layout*' -name '*.xml' -exec sed -i -E 's#"@id/#"@+id/#g' {} +
    res_dirs+=(-S "$dir/res")
    packages+=("$pkg")
  elif [[ -f $dir/classes.jar ]] && unzip -p "$dir/classes.jar" | grep -aq "${pkg//.//}/R\\$"; then
    packages+=("$pkg")
  fi
  [[ -d $dir/assets ]] && cp -r "$dir/assets/." "$t/merged-assets/"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do unzip -qo "$jar" -d "$2" -x 'META-INF/*' &> /dev/null || true; done
  return 0
}

for aar in "$t"/aars/main/*.aar; do unpack "$aar" "$t/classes"; done
for aar in "$t"/aars/test/*.aar; do
  [[ -f $t/aars/main/$(basename "$aar") ]] || unpack "$aar" "$t/test-classes"
done
[[ -d src/main/assets ]] && cp -r src/main/assets/. "$t/merged-assets/"

extra=$(printf '%s\n' quaririx.com.afine "${packages[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -I "$framework" \
  -S src/main/res -S stubs/res "${res_dirs[@]}" \
  -A "$t/merged-assets" -J "$t/generated-sources/r" \
  --extra-packages "$extra" -F "$t/resources.ap_"

cat > "$t/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/$t/merged-assets
android_resource_apk=$PWD/$t/resources.ap_
android_custom_package=quaririx.com.istanbul
EOF
# copy-dependencies never removes an old version, so the copies go once they are used.
rm -rf "$t/aars"
