#!/bin/bash
# Builds Capacitor, the AARs' classes and R classes from aapt, then runs Maven (default: test).
set -e
npm ci
mvn -q dependency:copy-dependencies
C=node_modules/@capacitor/android/capacitor/src/main
S=(-S src/main/res -S $C/res)
P=com.getcapacitor.android
mkdir -p target/r target/aar
for f in target/dependency/*.aar; do
    d=target/aar/$(basename $f .aar)
    unzip -qo $f -d $d
    unzip -qo $d/classes.jar -d target/classes
    [ -d $d/res ] && S+=(-S $d/res)
    P=$P:$(grep -o 'package="[^"]*' $d/AndroidManifest.xml | cut -d'"' -f2)
done
sed -i 's/<id name=/<item type="id" name=/' target/aar/*/res/values/values.xml
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${S[@]}" -I target/dependency/android-all-*.jar \
    --extra-packages $P -J target/r -A src/main/assets -A $C/assets -F target/app.apk
rm -r target/r/com/daldefen
javac -d target/classes -cp "target/classes:target/dependency/*" $(find target/r $C/java -name '*.java')
mvn "${@:-test}"
