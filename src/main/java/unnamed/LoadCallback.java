/*
 * A base type for loader callbacks that adds nothing to AdWrapperListener.
 */
package unnamed;

import org.galvalor.stark.core.wrapperads.AdWrapperListener;

public abstract class LoadCallback implements AdWrapperListener {
}
