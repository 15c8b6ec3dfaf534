#!/bin/bash
# Unpacks the AAR dependencies and runs Debian's aapt to make R and target/resources.apk.
set -e
T=target; GEN=$T/generated-sources/r; RES=$T/aar-unpacked
mkdir -p $GEN $T/classes $T/test-aars $RES
extra=""; sres=""
for aar in $T/aars/*.aar; do
  n=$(basename $aar .aar); d=$RES/$n
  if [ ! -d $d ]; then
    mkdir -p $d && unzip -qo $aar -d $d
    [ -f $d/classes.jar ] && unzip -qo $d/classes.jar -d $T/classes -x 'META-INF/*'
    [ -f $d/classes.jar ] && { unzip -qo $d/classes.jar 'META-INF/*.kotlin_module' -d $T/classes 2>/dev/null || true; }
    [ -f $d/res/values/values.xml ] && sed -i 's|<id name="\([^"]*\)"/>|<item type="id" name="\1"/>|g' $d/res/values/values.xml
  fi
  if [ -d $d/res ]; then
    sres="$sres -S $d/res"
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1)
    extra="$extra:$p"
  fi
done
aapt package -f -m --auto-add-overlay -J $GEN -M src/main/AndroidManifest.xml -S src/main/res $sres \
  -I /usr/share/android-framework-res/framework-res.apk -F $T/resources.apk --extra-packages ${extra#:}
mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.apk
android_custom_package=com.example.hondamobile
P
# test-scope AARs (androidx.test) go on the test class path only
for aar in $T/aars-test/*.aar; do
  n=$(basename $aar)
  if [ ! -f $T/aars/$n ] && [ ! -f $T/test-aars/.$n ]; then
    unzip -qo $aar classes.jar -d /tmp/$n.d && unzip -qo /tmp/$n.d/classes.jar -d $T/test-aars -x 'META-INF/*' && touch $T/test-aars/.$n
  fi
done
