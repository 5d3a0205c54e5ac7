#!/usr/bin/env bash
# Unpacks the .aar libraries (classes.jar into the classes folder, res/ kept for aapt2), then builds the
# resource apk and R classes with Debian's aapt2: R for com.velvidex.app and, as extra packages, for the
# R classes the code uses but the tree lacks and for each aar. Writes Robolectric's test_config.properties.
# aapt2, not aapt: aapt requires attr to be type 0x01, while the tree's R ids put anim there.
# The test-only aars (AARS_DIR/test: Robolectric's androidx.test) go into the test classes folder.
# usage: android.sh AARS_DIR CLASSES_DIR R_DIR APK FRAMEWORK_RES TEST_CONFIG_DIR TEST_CLASSES_DIR
set -euo pipefail
aars=$1 classes=$2 rdir=$3 apk=$4 fw=$5 cfg=$6 testclasses=$7
flat=$(dirname "$apk")/res-flat
res=() pkgs=(com.velvidex.b.base com.meltezo.adbase com.meltezo.base.sdk com.alimm.tanx.core)
# the classes folder is laid anew each build: no class of a file since left out may linger in it
rm -rf "$classes"; mkdir -p "$classes" "$flat" "$rdir" "$cfg"
for a in "$aars"/*.aar; do
  d=${a%.aar} n=$(basename "${a%.aar}")
  if [ ! -d "$d" ]; then
    unzip -q -o "$a" -d "$d"
    [ -d "$d/res" ] && aapt2 compile --dir "$d/res" -o "$flat/$n.zip"
  fi
  [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d "$classes"
  [ -f "$flat/$n.zip" ] && res+=(-R "$flat/$n.zip")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
for a in "$aars"/test/*.aar; do
  [ -d "${a%.aar}" ] || { unzip -q -o "$a" -d "${a%.aar}"; unzip -q -o "${a%.aar}/classes.jar" -d "$testclasses"; }
done
aapt2 compile --dir src/main/res -o "$flat/app.zip"
# this aapt2 (API 29) rejects <queries> (API 30): link a copy without it
sed '/<queries>/,/<\/queries>/d' src/main/AndroidManifest.xml > "$flat/AndroidManifest.xml"
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
extra=$(IFS=:; echo "${pkgs[*]}")
aapt2 link --auto-add-overlay --manifest "$flat/AndroidManifest.xml" -I "$fw" "${res[@]}" -R "$flat/app.zip" "${assets[@]}" \
  --java "$rdir" --extra-packages "$extra" -o "$apk"
printf 'android_resource_apk=%s\nandroid_custom_package=com.velvidex.app\n' "$(realpath "$apk")" > "$cfg/test_config.properties"
