package com.pribedex.engine.mds.ui.actions;

/**
 * Names the log category that the MDS actions write to.
 */
public class MDSProcessAction {
}
