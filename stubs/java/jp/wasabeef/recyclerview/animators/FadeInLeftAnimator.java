// Stand-in for recyclerview-animators' FadeInLeftAnimator (see SlideInLeftAnimator): an added row fades in while it
// moves in from a quarter of the width to its left.
package jp.wasabeef.recyclerview.animators;

public class FadeInLeftAnimator extends SlideInLeftAnimator {
    public FadeInLeftAnimator() {
        start = 0.25f;
    }
}
