#!/usr/bin/env bash
# Run by maven-antrun-plugin in generate-sources, after maven-dependency-plugin wrote
# target/aar/{main,test}.list (the resolved .aar files, ':'-separated, in Maven's order).
#  1. unzips each AAR; its classes.jar (+ libs/*.jar) go into target/classes (main) or
#     target/test-classes (test), so javac, kotlinc and Surefire see them;
#  2. compiles app + library resources with Debian's aapt into target/resources.ap_ and
#     writes R.java for the app and for every library package that has resources;
#  3. writes com/android/tools/test_config.properties for Robolectric.
set -euo pipefail
T="$PWD/target"
FW=/usr/share/android-framework-res/framework-res.apk
APP_PKG=com.pelvenex
SDK_PKG=com.privitro.multivariate_core
command -v aapt >/dev/null || { echo "aapt missing: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FW" ] || { echo "$FW missing: apt-get install android-framework-res" >&2; exit 1; }

res_args=() pkgs=("$SDK_PKG")
for scope in main test; do
  dest="$T/classes"; [ "$scope" = test ] && dest="$T/test-classes"
  mkdir -p "$dest"
  for aar in $(tr ':' ' ' < "$T/aar/$scope.list"); do
    dir="$T/aar/$scope/$(basename "$aar" .aar)"
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      if [ -f "$jar" ]; then unzip -qo "$jar" -d "$dest"; fi
    done
    if [ "$scope" = main ] && [ -d "$dir/res" ]; then
      # AARs carry AAPT2-style values that aapt v1 rejects: <id name=".."/>, and
      # formats re-declared on android: attrs inside declare-styleable.
      find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
        -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
        -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' {} +
      # aapt v1 rejects forward references to ids declared later in the same file.
      find "$dir/res" -name '*.xml' ! -path '*/values*' -exec sed -i 's#"@id/#"@+id/#g' {} +
      res_args+=(-S "$dir/res")
    fi
    # classes of an AAR use <its package>.R whenever its R.txt is non-empty (even without res/)
    if [ "$scope" = main ] && [ -s "$dir/R.txt" ]; then
      pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
  done
done
rm -f "$T/classes/module-info.class" "$T/test-classes/module-info.class"

rm -rf "$T/generated-sources/r"; mkdir -p "$T/generated-sources/r"
# -S order = priority (first wins): the app, then the AARs in Maven's (depth-first) order.
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -I "$FW" \
  -S src/main/res "${res_args[@]}" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -J "$T/generated-sources/r" -F "$T/resources.ap_"

mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=$APP_PKG
PROPS
echo "android-prepare: $(( ${#res_args[@]} / 2 )) AAR res dirs, ${#pkgs[@]} library R classes -> $T/resources.ap_"
