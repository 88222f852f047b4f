package org.cloud.library.core.report.model;

import java.io.Serializable;

/**
 * One reported cloud event, sent between processes inside an Intent.
 */
public class ReportEvent implements Serializable {
    /**
     * A fixed id lets the sending and receiving processes deserialize each other's events after a
     * recompile.
     */
    private static final long serialVersionUID = 1L;
}
