/*
 * Empty marker type; PkkbDevice.getIndexMap returns null for it by default.
 */
package elraVel;

public interface IndexMap {
}
