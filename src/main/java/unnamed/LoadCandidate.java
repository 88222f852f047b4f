/*
 * Holds one source chosen for a parallel load, with its key and weight.
 */
package unnamed;

public class LoadCandidate {

  public AdEntry source;

  public String sourceKey;

  public int priority;

}
