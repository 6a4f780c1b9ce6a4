# Unpacks the AARs' classes into target/classes and makes R from the app's and the AARs' res.
set -e
cd target && mkdir -p classes r && res= && pkgs=
for a in aar/*.aar; do
  d=${a%.aar}; unzip -qo $a -d $d
  [ -f $d/classes.jar ] && unzip -qo $d/classes.jar -d classes
  [ -d $d/res ] && res="$res -S $d/res"
  pkgs=$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res $res --extra-packages ${pkgs#:} \
  -I /usr/share/android-framework-res/framework-res.apk -J r -F resources.ap_
${JAVA_HOME:+$JAVA_HOME/bin/}javac -d classes $(find r -name R.java)
