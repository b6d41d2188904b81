// Stand-in for the visual builder's sunw.io.Serializable: the builder is not available, so this
// plain marker lets the component's classes compile and serialize.
package sunw.io;

public interface Serializable extends java.io.Serializable {
}
