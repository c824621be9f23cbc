#!/usr/bin/env bash
# Resources with Debian's aapt (v1): the libraries' res/ rewritten where they use aapt2-only syntax,
# linked after the app's own; the R classes of the libraries; the resource apk and the
# test_config.properties that Robolectric reads; then the native stand-ins in stubs/.
set -euo pipefail
root=$1 aars=$2 target=$3
framework=/usr/share/android-framework-res/framework-res.apk
libres="$target/lib-res" gen="$target/generated-sources/r"
rm -rf "$libres" "$gen"
mkdir -p "$libres" "$gen" "$target/native" "$target/test-classes/com/android/tools"

python3 - "$aars" "$libres" <<'PY'
import os, re, sys, shutil
aars, out = sys.argv[1], sys.argv[2]
macros = {}
for name in sorted(os.listdir(aars)):
    vals = os.path.join(aars, name, 'res', 'values', 'values.xml')
    if os.path.exists(vals):
        for m in re.finditer(r'<macro name="([^"]+)">([^<]*)</macro>', open(vals, encoding='utf-8').read()):
            macros[m.group(1)] = m.group(2)
def fix(text, in_values):
    text = re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>', '', text)
    text = re.sub(r'@macro/([A-Za-z0-9_.]+)', lambda m: macros[m.group(1)], text)
    if in_values:
        text = re.sub(r'<id name=', '<item type="id" name=', text)
        text = re.sub(r'<dimen name="([^"]+)">([^<]*%)</dimen>',
                      r'<item type="dimen" format="fraction" name="\1">\2</item>', text)
        text = re.sub(r'<attr format="[^"]*" (name="android:[^"]+")', r'<attr \1', text)
        text = re.sub(r'(<attr name="android:[^"]+") format="[^"]*"', r'\1', text)
        text = re.sub(r'\s*<attr name="android:lStar"\s*/>', '', text)
    else:
        text = re.sub(r'"@id/', '"@+id/', text)
    return text
for name in sorted(os.listdir(aars)):
    res = os.path.join(aars, name, 'res')
    if not os.path.isdir(res) or not os.listdir(res):
        continue
    for folder in os.listdir(res):
        v = re.search(r'-v(\d+)', folder)
        if v and int(v.group(1)) > 29:
            continue
        os.makedirs(os.path.join(out, name, folder), exist_ok=True)
        for f in os.listdir(os.path.join(res, folder)):
            src, dst = os.path.join(res, folder, f), os.path.join(out, name, folder, f)
            if f.endswith('.xml'):
                open(dst, 'w', encoding='utf-8').write(fix(open(src, encoding='utf-8').read(), folder.startswith('values')))
            else:
                shutil.copy(src, dst)
PY

overlays=() packages=()
for dir in "$libres"/*/; do
  overlays+=(-S "$dir")
done
for dir in "$aars"/*/; do
  [ -s "$dir/R.txt" ] || continue
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  # androidx.recyclerview's R is committed with src/main/java; its ids are pinned in public.xml.
  [ "$pkg" = androidx.recyclerview ] || packages+=("$pkg")
done
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)

aapt package -f -m --auto-add-overlay --non-constant-id \
  -M "$root/src/main/AndroidManifest.xml" -S "$root/src/main/res" "${overlays[@]}" \
  -I "$framework" -J "$gen" --extra-packages "$extra" -F "$target/resources.apk"

# The app's own R (and recyclerview's) are the committed ones, with the same ids.
rm -f "$gen/com/bratedex/cybercube/R.java"
# core's android:lStar (API 31) is not in this framework: its index is lStar's.
find "$gen" -name R.java -exec sed -i -E \
  's/^( *public static (final )?int )ColorStateListItem_lStar(=| = )([0-9]+);/&\n\1ColorStateListItem_android_lStar\3\4;/' {} +

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.apk
android_custom_package=com.bratedex.cybercube
PROPS

bash "$root/stubs/build-native.sh" "$target/native"
