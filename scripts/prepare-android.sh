#!/usr/bin/env bash
# Run by Maven (initialize): unpacks the Android libraries that maven-dependency-plugin copied to
# target/libs into the class folders, makes the R classes and the resource apk with Debian's aapt,
# BuildConfig from local.properties, and Robolectric's test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
FW=/usr/share/android-framework-res/framework-res.apk
T=target
rm -rf $T/aar $T/gen
mkdir -p $T/classes $T/test-classes/com/android/tools $T/aar $T/gen/com/velnevel/app

# Framework attributes aapt knows (API 29); newer ones in library resources are dropped.
known=" $(aapt dump resources $FW | sed -n 's/.* android:attr\/\([A-Za-z_]*\):.*/\1/p' | tr '\n' ' ') "
res=() pkgs=()
for scope in main test; do
  out=$T/classes; [ $scope = test ] && out=$T/test-classes
  for f in $T/libs/$scope/*; do
    if [[ $f == *.jar ]]; then
      unzip -qqo "$f" -d $out
      continue
    fi
    d=$T/aar/$(basename "$f" .aar)
    unzip -qqo "$f" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$j" ] && unzip -qqo "$j" -d $out
    done
    [ $scope = main ] || continue
    [ -s "$d/R.txt" ] && pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")")
    [ -d "$d/res" ] || continue
    res+=(-S "$d/res")
    # aapt1 reads neither <id name=".."/> nor framework attributes newer than its framework.
    grep -rl '<id name=' "$d/res" | xargs -r sed -i 's/<id name="\([^"]*\)"\s*\/>/<item type="id" name="\1"\/>/g' || true
    for a in $(grep -rhoE 'android:[A-Za-z_]+' "$d/res" | sort -u | cut -d: -f2); do
      [[ $known == *" $a "* ]] && continue
      grep -rl "android:$a" "$d/res" | xargs -r sed -i -e "/name=\"android:$a\"/d" -e "s/ android:$a=\"[^\"]*\"//g" || true
    done
  done
  rm -rf $out/module-info.class $out/META-INF/versions
done

app=()
[ -d src/main/res ] && app=(-S src/main/res)
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml "${app[@]}" "${res[@]}" \
  -I $FW --extra-packages "$(IFS=:; echo "${pkgs[*]}")" --custom-package com.velnevel.app \
  -J $T/gen -F $T/resources.ap_

# The web client id of Google sign-in: WEB_CLIENT_ID in local.properties, when the file has it.
id=$(sed -n 's/^WEB_CLIENT_ID=//p' local.properties 2>/dev/null | tr -d '\r"\\' || true)
cat > $T/gen/com/velnevel/app/BuildConfig.java <<EOF
package com.velnevel.app;

public final class BuildConfig {
    public static final String WEB_CLIENT_ID = "$id";
}
EOF
javac -nowarn --release 17 -d $T/classes $(find $T/gen -name '*.java')

cat > $T/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.velnevel.app
EOF
