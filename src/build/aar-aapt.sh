#!/usr/bin/env bash
# Run by exec-maven-plugin in generate-sources (see pom.xml).
# 1. unpacks every AAR that maven-dependency-plugin copied to target/aar/{main,test}/
# 2. extracts each AAR's classes.jar (and libs/*.jar) into target/classes (test: target/test-classes)
# 3. runs aapt over the app's res/ plus every AAR's res/, writing R.java for the app package,
#    the app's room part (com.tencent.liteav.tuiroom) and every AAR package with a non-empty R.txt,
#    and the resource apk Robolectric loads.
# usage: aar-aapt.sh <basedir> <build dir> <framework-res.apk>
set -euo pipefail
base=$1 target=$2 framework=$3
gen=$target/generated-sources/aapt
res_args=() asset_args=() pkgs=(com.tencent.liteav.tuiroom)
for scope in main test; do
  classes=$target/classes
  [ "$scope" = test ] && classes=$target/test-classes
  mkdir -p "$classes"
  for aar in "$target"/aar/"$scope"/*.aar; do
    [ -e "$aar" ] || continue
    dir=$target/aar/unpacked/$(basename "$aar" .aar)
    rm -rf "$dir" && mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    rm -f "$aar"   # copy-dependencies copies it again next build; keeps out AARs of replaced versions
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] || continue
      unzip -qo "$jar" -d "$classes" -x 'META-INF/MANIFEST.MF' 2>/dev/null || [ $? -eq 11 ]  # 11: jar has no manifest
    done
    if [ -d "$dir/res" ]; then
      # aapt (v1) does not know aapt2's <id name="x"/> shorthand
      find "$dir/res" -path '*/values*' -name '*.xml' \
        -exec sed -i 's#<id name="\([^"]*\)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
      res_args+=(-S "$dir/res")
    fi
    [ -d "$dir/assets" ] && asset_args+=(-A "$dir/assets")
    if [ -s "$dir/R.txt" ]; then
      pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
  done
done
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
assets+=("${asset_args[@]}")
rm -rf "$gen" && mkdir -p "$gen"
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" \
  -S "$base/src/main/res" "${res_args[@]}" "${assets[@]}" \
  -I "$framework" \
  -J "$gen" --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -F "$target/resources.ap_"
echo "aapt: R.java for the app + ${#pkgs[@]} more packages in $gen; resources in $target/resources.ap_"
