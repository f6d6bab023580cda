# Explodes the AARs, makes their res readable by aapt v1, runs aapt and writes Robolectric's test config.
set -e
B=$PWD T=$PWD/target
rm -rf $T/x $T/generated-sources/r
mkdir -p $T/x $T/generated-sources/r $T/classes $T/test-classes/com/android/tools
P=
for a in $T/aar/*/*.aar; do
  d=$T/x/$(basename $a .aar)
  mkdir $d && (cd $d && jar xf $a)
  for j in $d/classes.jar $d/libs/*.jar; do [ -f $j ] && (cd $T/classes && jar xf $j); done
  [ -d $d/res ] || continue
  rm -rf $d/res/*-v3?
  find $d/res -path '*/values*/*.xml' -exec sed -i -E 's/<id name=/<item type="id" name=/g; s/(<attr name="android:[^"]*") format="[^"]*"/\1/g; s/<attr format="[^"]*" (name="android:)/<attr \1/g; s/<dimen (name="[^"]*")>([0-9.]+%)<\/dimen>/<item type="dimen" format="fraction" \1>\2<\/item>/g' {} +
  find $d/res -name '*.xml' ! -path '*/values*' -exec sed -i 's/"@id\//"@+id\//g' {} +
  S="$S -S $d/res"
  P=$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1)
done
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml -I /usr/share/android-framework-res/framework-res.apk \
  -S src/main/res $S $([ -d src/main/assets ] && echo -A src/main/assets) --extra-packages ${P#:} -J $T/generated-sources/r -F $T/resources.ap_
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n' $B/src/main/AndroidManifest.xml $T/resources.ap_ \
  $(sed -n 's/.*package="\([^"]*\)".*/\1/p' src/main/AndroidManifest.xml | head -1) > $T/test-classes/com/android/tools/test_config.properties
