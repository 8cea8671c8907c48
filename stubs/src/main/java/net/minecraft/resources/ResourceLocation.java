// Stand-in for Minecraft's ResourceLocation (net.minecraft.resources.ResourceLocation), written from this add-on's callers.
package net.minecraft.resources;

public class ResourceLocation implements Comparable<ResourceLocation> {
    public static final String DEFAULT_NAMESPACE = "minecraft";
    private final String namespace;
    private final String path;

    public ResourceLocation(String namespace, String path) {
        // Throws IllegalArgumentException, where Minecraft throws its own
        // ResourceLocationException, so a caller catching that type would not catch this.
        if (!isValidNamespace(namespace) || !isValidPath(path)) {
            throw new IllegalArgumentException("Non [a-z0-9_.-] character in resource location: " + namespace + ":" + path);
        }
        this.namespace = namespace;
        this.path = path;
    }

    public ResourceLocation(String location) {
        this(split(location)[0], split(location)[1]);
    }

    private static String[] split(String location) {
        int i = location.indexOf(':');
        if (i < 0) return new String[] {DEFAULT_NAMESPACE, location};
        String ns = i == 0 ? DEFAULT_NAMESPACE : location.substring(0, i);
        return new String[] {ns, location.substring(i + 1)};
    }

    public static ResourceLocation tryParse(String location) {
        if (location == null) return null;
        String[] parts = split(location);
        return isValidNamespace(parts[0]) && isValidPath(parts[1]) ? new ResourceLocation(parts[0], parts[1]) : null;
    }

    public static ResourceLocation m_135820_(String location) { return tryParse(location); }

    public static boolean isValidNamespace(String ns) {
        if (ns == null) return false;
        for (int i = 0; i < ns.length(); i++) {
            char c = ns.charAt(i);
            if (!(c == '_' || c == '-' || c == '.' || c >= 'a' && c <= 'z' || c >= '0' && c <= '9')) return false;
        }
        return true;
    }

    public static boolean isValidPath(String path) {
        if (path == null) return false;
        for (int i = 0; i < path.length(); i++) {
            char c = path.charAt(i);
            if (!(c == '_' || c == '-' || c == '.' || c == '/' || c >= 'a' && c <= 'z' || c >= '0' && c <= '9')) return false;
        }
        return true;
    }

    public String getNamespace() { return namespace; }
    public String getPath() { return path; }
    public String m_135827_() { return namespace; }
    public String m_135815_() { return path; }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ResourceLocation r)) return false;
        return namespace.equals(r.namespace) && path.equals(r.path);
    }

    @Override
    public int hashCode() {
        return 31 * namespace.hashCode() + path.hashCode();
    }

    @Override
    public int compareTo(ResourceLocation o) {
        int c = path.compareTo(o.path);
        return c != 0 ? c : namespace.compareTo(o.namespace);
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }
}
