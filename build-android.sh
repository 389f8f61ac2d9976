#!/usr/bin/env bash
# Run by Maven in generate-sources: unpacks the AARs onto the class paths, then makes R and the resource
# package (target/app.ap_) with Debian's aapt from src/main/res and the AARs' resources. Android-all holds the
# framework's hidden methods too, and its Context.getUser() (a UserHandle) clashes with App.getUser(), as it
# does not in the SDK's android.jar: Context and ContextWrapper without that method go first on the compile
# class path (target/classes/android, removed again after compiling).
set -euo pipefail
framework_res="$1"
t=target
rm -rf "$t/aars" "$t/generated-sources/r"
mkdir -p "$t/aars" "$t/classes" "$t/test-classes" "$t/generated-sources/r"
main_aars=$(tr ':' '\n' < "$t/aars-main.txt")
res_args=(-S src/main/res)
packages=()
for aar in $(tr ':' '\n' < "$t/aars-all.txt"); do
  dir="$t/aars/$(basename "$aar" .aar)"
  unzip -q -o "$aar" -d "$dir"
  dest="$t/test-classes"
  if grep -qxF "$aar" <<< "$main_aars"; then dest="$t/classes"; fi
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$dest"; fi
  done
  if [ "$dest" = "$t/classes" ] && [ -d "$dir/res" ] && [ -s "$dir/R.txt" ]; then
    # aapt 1 fix-ups: <id> elements, formats on android: attributes, ids used before they are declared
    find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
      -e 's/<id name="([^"]*)"\s*\/>/<item type="id" name="\1"\/>/g' \
      -e 's/<attr format="[^"]*" name="(android:[^"]*)"/<attr name="\1"/g' \
      -e 's/<attr name="(android:[^"]*)" format="[^"]*"/<attr name="\1"/g' {} +
    mkdir -p "$dir/res/values"
    { echo '<resources>'; awk '$1 == "int" && $2 == "id" { print "<item type=\"id\" name=\"" $3 "\"/>" }' "$dir/R.txt"; echo '</resources>'; } \
      > "$dir/res/values/aapt-ids.xml"
    res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done
cat > "$t/StripGetUser.java" <<'EOF'
import java.io.*;
import java.util.zip.*;
import org.objectweb.asm.*;

public class StripGetUser {
    public static void main(String[] args) throws IOException {
        try (ZipFile jar = new ZipFile(args[0])) {
            for (String name : new String[]{"android/content/Context", "android/content/ContextWrapper"}) {
                ClassWriter writer = new ClassWriter(0);
                new ClassReader(jar.getInputStream(jar.getEntry(name + ".class"))).accept(new ClassVisitor(Opcodes.ASM9, writer) {
                    @Override
                    public MethodVisitor visitMethod(int access, String method, String desc, String sig, String[] exceptions) {
                        return "getUser".equals(method) ? null : super.visitMethod(access, method, desc, sig, exceptions);
                    }
                }, 0);
                File out = new File(args[1], name + ".class");
                out.getParentFile().mkdirs();
                try (OutputStream stream = new FileOutputStream(out)) {
                    stream.write(writer.toByteArray());
                }
            }
        }
    }
}
EOF
tools=$(tr ':' '\n' < "$t/android-all-and-asm.txt")
java -cp "$(grep '/asm-' <<< "$tools")" "$t/StripGetUser.java" "$(grep '/android-all-' <<< "$tools")" "$t/classes"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$framework_res" "${res_args[@]}" \
  -J "$t/generated-sources/r" -F "$t/app.ap_" --extra-packages "$(IFS=:; echo "${packages[*]}")"
