/*
 * An empty package-private class with no members or behaviour.
 */
package com.lorrono.baodianshipin.view;

class PlaceholderView {
}
