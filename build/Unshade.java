// Build step: rewrites kotlin-android-extensions (built for the embeddable compiler) so that the plain
// kotlin-compiler used by kotlin-maven-plugin can load it: org/jetbrains/kotlin/com/intellij/ -> com/intellij/.
import java.io.*;
import java.util.zip.*;
import org.objectweb.asm.*;
import org.objectweb.asm.commons.*;

public class Unshade {
    /**
     * Both prefixes end in a slash, so only names inside that whole package match; a name such as
     * org/jetbrains/kotlin/com/intellijx/A is left alone.
     */
    static final String FROM = "org/jetbrains/kotlin/com/intellij/", TO = "com/intellij/";

    public static void main(String[] args) throws IOException {
        // ClassRemapper sends every internal name it meets through map, in class references,
        // descriptors and signatures; org/jetbrains/kotlin/com/intellij/psi/PsiElement becomes
        // com/intellij/psi/PsiElement, and any other name comes back unchanged.
        Remapper remapper = new Remapper(Opcodes.ASM9) {
            @Override public String map(String name) {
                return name.startsWith(FROM) ? TO + name.substring(FROM.length()) : name;
            }
        };
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(args[0]));
             ZipOutputStream out = new ZipOutputStream(new FileOutputStream(args[1]))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                byte[] data = in.readAllBytes();
                if (e.getName().endsWith(".class")) {
                    // Flag 0 makes ASM compute no stack sizes or frames; the ones read are copied
                    // over, which holds because only names change.
                    ClassWriter w = new ClassWriter(0);
                    new ClassReader(data).accept(new ClassRemapper(w, remapper), 0);
                    data = w.toByteArray();
                } else if (e.getName().startsWith("META-INF/services/")) {
                    // Service files list class names with dots, so the same prefixes are swapped
                    // in dotted form.
                    data = new String(data, "UTF-8").replace(FROM.replace('/', '.'), TO.replace('/', '.')).getBytes("UTF-8");
                }
                // The copy keeps only the entry name, so the input entry's time and storage method
                // are not carried over.
                out.putNextEntry(new ZipEntry(e.getName()));
                out.write(data);
                out.closeEntry();
            }
        }
    }
}
