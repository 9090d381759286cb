#!/usr/bin/env bash
# Prepares what Maven can't do by itself for an Android build on the JVM:
#  1. unpacks each AAR (copied to <target>/aars) onto the class paths (test-only AARs onto the
#     test class path; the real GoBackend is left out, stubs/wireguard stands in for it);
#  2. rewrites the aapt2-only forms in the AARs' res to aapt 1 form;
#  3. links src/main/res with every AAR's res in one aapt call into <target>/resources.ap_, making
#     the libraries' R classes, and fails when the linked ids disagree with src R.java;
#  4. writes Robolectric's test_config.properties and the stand-in server's hosts file and key store.
# Usage: build/prepare.sh <target dir> <key store password>
set -euo pipefail
T=$1
PASS=$2
ROOT=$(cd "$(dirname "$0")/.." && pwd)
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null && [ -f "$FRAMEWORK" ] || { echo "prepare: apt-get install -y aapt android-framework-res" >&2; exit 1; }
A=$T/aar
mkdir -p "$A" "$T/classes" "$T/test-classes"

# 1 + 2: unpack once per set of AARs.
STAMP=$A/.unpacked
if [ ! -f "$STAMP" ] || [ "$(ls "$T/aars")" != "$(cat "$STAMP")" ]; then
  for aar in "$T"/aars/*.aar; do
    n=$(basename "$aar" .aar | sed 's/-[0-9][0-9.]*$//')
    rm -rf "${A:?}/$n"; mkdir -p "$A/$n"
    unzip -q -o "$aar" -d "$A/$n" 'classes.jar' 'libs/*' 'res/*' 2>/dev/null || true
    case $n in monitor|espresso-idling-resource) dest=$T/test-classes ;; *) dest=$T/classes ;; esac
    for jar in "$A/$n"/classes.jar "$A/$n"/libs/*.jar; do
      [ -f "$jar" ] || continue
      unzip -qq -o "$jar" -d "$dest" -x 'META-INF/MANIFEST.MF' 'com/wireguard/android/backend/GoBackend*' 'META-INF/versions/*' >/dev/null 2>&1 || [ $? -eq 11 ]
    done
    if [ -d "$A/$n/res" ]; then
      # <macro> expanded; <id name=> as item; percent dimens as fractions; no format on android:
      # attrs in styleables; @id/ as @+id/ in layouts.
      macros=$(grep -rhoP '<macro name="[^"]+">[^<]*</macro>' "$A/$n/res" || true)
      find "$A/$n/res" -name '*.xml' -print0 | xargs -0 -r perl -0pi -e '
        BEGIN { %m = map { /name="([^"]+)">([^<]*)</ ? ($1, $2) : () } split /\n/, q{'"$macros"'}; }
        s{<macro name="[^"]+">[^<]*</macro>\s*}{}g;
        s{\@macro/([\w.]+)}{$m{$1} // "\@macro/$1"}ge;
        s{<id name=}{<item type="id" name=}g;
        s{<dimen name="([^"]+)">(-?[\d.]+%)</dimen>}{<item type="dimen" format="fraction" name="$1">$2</item>}g;
        s{(<attr name="android:\w+")\s+format="[^"]*"}{$1}g;
        s{<attr format="[^"]*" (name="android:\w+")}{<attr $1}g;
        s{"\@id/}{"\@+id/}g if $ARGV =~ m{/layout[^/]*/};'
    fi
  done
  ls "$T/aars" > "$STAMP"
fi

# The framework attributes newer than aapt 1's framework: android:lStar, and the specialUse flag of
# android:foregroundServiceType.
L=$T/lstar
if [ ! -f "$L/lstar.apk" ]; then
  mkdir -p "$L/res/values"
  echo '<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>' > "$L/AndroidManifest.xml"
  echo '<resources><attr name="lStar" format="float"/><attr name="foregroundServiceType"><flag name="specialUse" value="0x40000000"/></attr></resources>' > "$L/res/values/attrs.xml"
  echo '<resources><public type="attr" name="lStar" id="0x01010647"/><public type="attr" name="foregroundServiceType" id="0x01010599"/><public type="id" name="specialUse" id="0x01020600"/></resources>' > "$L/res/values/public.xml"
  aapt package -f -x -M "$L/AndroidManifest.xml" -S "$L/res" -F "$L/lstar.apk"
fi

# 3: one aapt call; the first -S wins, material before appcompat.
RES=(-S "$ROOT/src/main/res")
for n in material $(ls "$T/aars" | sed 's/-[0-9][0-9.]*\.aar$//' | grep -vx material); do
  [ -d "$A/$n/res" ] && RES+=(-S "$A/$n/res")
done
PKGS=com.google.android.material:androidx.appcompat:androidx.appcompat.resources:androidx.core:androidx.fragment:androidx.activity:androidx.recyclerview:androidx.transition:androidx.savedstate:androidx.lifecycle.runtime:androidx.lifecycle.viewmodel:androidx.constraintlayout.widget:androidx.coordinatorlayout:androidx.cardview:androidx.drawerlayout:androidx.viewpager2:androidx.startup:com.journeyapps.barcodescanner
G=$T/generated-sources/r
rm -rf "$G"; mkdir -p "$G"
aapt package -f -m --auto-add-overlay --non-constant-id --max-res-version 30 \
  -M "$ROOT/src/main/AndroidManifest.xml" -I "$L/lstar.apk" -I "$FRAMEWORK" "${RES[@]}" \
  --extra-packages "$PKGS" -J "$G" -F "$T/resources.ap_"
# src R.java is the app's R: each of its resources that the linked table holds must have the same id.
mv "$G/com/renririx/vpn/R.java" "$T/linked-R.java"
perl -e '
  sub ids { my ($f, $hex) = @_; my (%r, $t); open my $h, "<", $f or die "$f: $!";
    while (<$h>) { $t = $1 if /class (\w+) \{/;
      $r{"$t.$1"} = $hex ? hex($2) : $2 if /static (?:final )?int (\w+)\s*=\s*(0x[0-9a-f]+|\d+);/; } %r }
  my %linked = ids($ARGV[0], 1); my %src = ids($ARGV[1], 0);
  my @bad = map { sprintf "%s: R.java %d, linked 0x%x", $_, $src{$_}, $linked{$_} }
    grep { defined $linked{$_} && $linked{$_} != $src{$_} } sort keys %src;
  if (@bad) { print STDERR "prepare: linked resources disagree with R.java:\n  ", join("\n  ", @bad), "\n"; exit 1; }' \
  "$T/linked-R.java" "$ROOT/src/main/java/com/renririx/vpn/R.java"

# 4: Robolectric reads the merged manifest and the linked resources from here.
mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<CFG
android_merged_manifest=$ROOT/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=com.renririx.vpn
CFG

# The stand-in server's names resolve to this machine; its certificate names them all.
S=$T/stub
mkdir -p "$S"
{ grep -v '^#' "$ROOT/stubs/server/hosts"; echo "127.0.0.1 $(hostname)"; } > "$S/hosts"
if [ ! -f "$S/trust.p12" ]; then
  SAN=$(grep -v '^#' "$ROOT/stubs/server/hosts" | awk 'NF>1 { printf "%sdns:%s", sep, $2; sep="," }')
  rm -f "$S/stub.p12" "$S/stub.cer"
  keytool -genkeypair -keystore "$S/stub.p12" -storetype PKCS12 -storepass "$PASS" -keypass "$PASS" \
    -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=stub" -ext "SAN=$SAN" >/dev/null 2>&1
  keytool -exportcert -keystore "$S/stub.p12" -storepass "$PASS" -alias stub -file "$S/stub.cer" >/dev/null 2>&1
  keytool -importcert -noprompt -keystore "$S/trust.p12" -storetype PKCS12 -storepass "$PASS" \
    -alias stub -file "$S/stub.cer" >/dev/null 2>&1
fi
