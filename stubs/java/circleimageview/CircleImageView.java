// Stand-in for the app's circleimageview.CircleImageView: hands on to de.hdodenhof's CircleImageView.
package circleimageview;

public class CircleImageView extends de.hdodenhof.circleimageview.CircleImageView { public CircleImageView(android.content.Context c, android.util.AttributeSet a) { super(c, a); } }
