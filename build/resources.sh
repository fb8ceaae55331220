#!/usr/bin/env bash
# Unpacks the AAR libraries that Maven copied to target/aars, compiles src/main/res together with their resources
# through Debian's aapt 1 into target/orbitui.ap_ (loaded by Robolectric), and generates the libraries' R classes.
# Every resource keeps the id the first commit's R.java files give it (pinned below from R.java).
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FW=/usr/share/android-framework-res/framework-res.apk
rm -rf $T/aar $T/generated-sources/aapt $T/pinned
mkdir -p $T/aar $T/classes $T/test-classes $T/generated-sources/aapt $T/pinned/values

res_args=() packages=()
for f in $T/aars/*.aar; do
  n=$(basename "$f" .aar) d=$T/aar/$(basename "$f" .aar)
  unzip -qo "$f" -d "$d"
  case $n in
    monitor-*|espresso-idling-resource-*) out=$T/test-classes ;;
    *) out=$T/classes ;;
  esac
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && { unzip -qo "$j" -d "$out" -x 'META-INF/*' 2>/dev/null || [ $? = 11 ]; }
  done
  # the old support libraries are linked for their classes only (SlidingUpPanelLayout needs them)
  case $n in support-compat-*|recyclerview-v7-*|monitor-*|espresso-idling-resource-*) continue ;; esac
  [ -d "$d/res" ] || continue
  rm -rf "$d"/res/*-v3[0-9]*
  find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
    -e 's#<id name="([^"]*)"[^/>]*/>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
    -e 's#<dimen name="([^"]*)">([0-9.]+%)</dimen>#<item name="\1" type="dimen" format="fraction">\2</item>#g' {} +
  find "$d/res" -path '*/layout*' -name '*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
  res_args+=(-S "$d/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ "$pkg" = androidx.recyclerview ] || packages+=("$pkg")
done

# Pin the ids of both R.java files: every entry whose resource exists (and every id) gets a <public> line.
python3 - "$T/pinned/values/public.xml" <<'EOF'
import glob, os, re, sys
have = set()
for f in glob.glob('src/main/res/*/*'):
    folder = os.path.basename(os.path.dirname(f)).split('-')[0]
    if folder != 'values':
        have.add((folder, os.path.splitext(os.path.basename(f))[0].split('.')[0]))
        continue
    for tag, t, name in re.findall(r'<(\w+)(?:\s+type="(\w+)")?\s+name="([^"]+)"', open(f).read()):
        kind = t or {'integer-array': 'array', 'string-array': 'array', 'declare-styleable': 'styleable'}.get(tag, tag)
        have.add((kind, name))
names = {(k, n.replace('.', '_')): n for k, n in have}
out = ['<resources>']
for java, always in (('src/main/java/zennotec/launcher/orbitui/R.java', False),
                     ('src/main/java/androidx/recyclerview/R.java', True)):
    kind = None
    for line in open(java):
        m = re.search(r'class (\w+)', line)
        if m:
            kind = m.group(1)
        m = re.search(r'int (\w+) = (\d+);', line)
        if not m or kind == 'styleable':
            continue
        name, value = m.group(1), int(m.group(2))
        if kind == 'id':
            out.append(f'<item type="id" name="{name}"/>')
        elif not always and (kind, name) not in names:
            continue
        out.append(f'<public type="{kind}" name="{names.get((kind, name), name)}" id="0x{value:08x}"/>')
out.append('</resources>')
open(sys.argv[1], 'w').write('\n'.join(out) + '\n')
EOF

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S $T/pinned -S src/main/res "${res_args[@]}" \
  -A src/main/assets -I $FW -F $T/orbitui.ap_ -J $T/generated-sources/aapt --extra-packages "$extra"
rm -f $T/generated-sources/aapt/zennotec/launcher/orbitui/R.java
# the small icon pack that the tests and the start install (Phone.installIconPack)
aapt package -f -M src/test/resources/iconpack/AndroidManifest.xml -S src/test/resources/iconpack/res -I $FW -F $T/iconpack.apk
