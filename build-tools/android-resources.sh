#!/bin/bash
# Unpacks the AAR dependencies that Maven copied to target/aar-files, puts their classes in
# target/classes, and runs Debian's aapt over the app's res and theirs to make R and the
# resource apk that Robolectric reads.
set -e
cd "$(dirname "$0")/.."
T=target
FW=/usr/share/android-framework-res/framework-res.apk
rm -rf $T/aar $T/classes $T/res-app $T/assets-all $T/generated-sources/r
mkdir -p $T/aar $T/classes $T/res-app $T/assets-all $T/generated-sources/r

fix_res() {  # aapt 1 rejects what aapt2 accepts; mend a copy
    find "$1" -path '*/values*' -name '*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
        -e 's#(<attr name="android:[^"]*") format="[^"]*"#\1#g' \
        -e 's#<attr format="[^"]*" (name="android:[^"]*")#<attr \1#g' {} +
    find "$1" -path '*/layout*' -name '*.xml' -exec sed -i -E 's#"@id/#"@+id/#g' {} +
}

RES=(-S $T/res-app)
PKGS=()
for aar in $T/aar-files/*.aar; do
    name=$(basename "$aar" .aar)
    d=$T/aar/$name
    mkdir -p "$d"
    unzip -qo "$aar" -d "$d"
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d $T/classes
    done
    if [ -d "$d/res" ]; then fix_res "$d/res"; RES+=(-S "$d/res"); fi
    [ -d "$d/assets" ] && cp -r "$d/assets/." $T/assets-all/
    if [ -s "$d/R.txt" ]; then
        PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    fi
done
find $T/classes -name module-info.class -delete
[ -d src/main/res ] && cp -r src/main/res/. $T/res-app/
fix_res $T/res-app
[ -d src/main/assets ] && cp -r src/main/assets/. $T/assets-all/

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I $FW \
    "${RES[@]}" -A $T/assets-all -J $T/generated-sources/r -F $T/resources.ap_

# One resource table: library packages' R classes extend the app's.
R=$T/generated-sources/r/com/daltaria/R.java
sed -i -E 's/public static final class ([a-z_]+) \{/public static class \1 {/' $R
TYPES=$(sed -n -E 's/^    public static class ([a-z_]+) \{/\1/p' $R)
for p in "${PKGS[@]}" ly.kite.socialmedia com.cyvotia.core; do
    [ "$p" = com.daltaria ] && continue
    dir=$T/generated-sources/r/${p//.//}
    mkdir -p "$dir"
    {
        echo "package $p;"
        echo "public final class R {"
        for t in $TYPES; do echo "    public static final class $t extends com.daltaria.R.$t {}"; done
        echo "}"
    } > "$dir/R.java"
done
