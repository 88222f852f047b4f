// Stand-in for the Fyber (Inneractive) SDK's InneractiveUnitController: what presents a spot's ad (full screen
// or in a view); the spot it was added to is kept for the events it reports.
package com.fyber.inneractive.sdk.external;

public abstract class InneractiveUnitController {
    InneractiveAdSpot spot;
}
