#!/bin/bash
# Run by Maven in generate-sources: unpacks the classes of the aars that Maven copied into target/aar
# (the app's into target/classes, Robolectric's into target/test-classes), then makes R and the
# resource table with Debian's aapt and points Robolectric at them.
set -e
cd target
for scope in main test; do
    out=classes; [ $scope = test ] && out=test-classes
    for aar in aar/$scope/*.aar; do
        dir=aar/unpacked/$(basename "$aar" .aar)
        mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
        unzip -qo "$dir/classes.jar" -d $out -x 'META-INF/*'
    done
done
mkdir -p generated-sources/r test-classes/com/android/tools
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res \
    -S aar/unpacked/appcompat-v7-*/res -I /usr/share/android-framework-res/framework-res.apk \
    -J generated-sources/r -F resources.ap_ --extra-packages android.support.v7.appcompat
cat > test-classes/com/android/tools/test_config.properties <<END
android_merged_manifest=$(cd .. && pwd)/src/main/AndroidManifest.xml
android_resource_apk=$(pwd)/resources.ap_
END
