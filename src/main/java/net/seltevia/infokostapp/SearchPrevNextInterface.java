/*
 * Two no-argument callbacks for next and previous clicks.
 */
package net.seltevia.infokostapp;

public interface SearchPrevNextInterface {
    public void nextClicked();
    public void prevClicked();
}
