package unnamed;

import org.galvalor.stark.core.AdErrorCode;

/**
 * Result of a strategy fetch: the group, its load result and the strategy code.
 */
public class LoadResult {
  public AdGroup group;

  public AdErrorCode error;
  public AdErrorCode strategyCode;
}
