// Stand-in for the host engine (see README): only the members this project calls.
package net.sf.saxon;

/** Java platform services. */
public class Platform {
    /** @return a class loader that defines the generated class from its bytes */
    public ClassLoader getClassLoaderForGeneratedClass(final String className, final byte[] classFile,
                                                       Configuration config, Class callerClass) {
        return new ClassLoader(callerClass.getClassLoader()) {
            protected Class<?> findClass(String name) throws ClassNotFoundException {
                if (name.equals(className)) { return defineClass(name, classFile, 0, classFile.length); }
                throw new ClassNotFoundException(name);
            }
        };
    }
}