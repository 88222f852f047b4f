package unnamed;

import org.galvalor.stark.core.AdErrorCode;

/**
 * Result of loading from a source group: the group and any load or cancel error.
 */
public class LoadResult {
  public AdGroup ad;

  public AdErrorCode error;
  public AdErrorCode cancelError;
}
