// Stand-in for the visual builder's own general page: the builder is not available, so the page
// is left empty.
package com.sun.jpro.vj.designtime;

public class VJUIGeneralPage extends VJCustomizerPage {
}
