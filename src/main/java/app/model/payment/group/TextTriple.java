/*
 * Groups three strings in one mutable object; the constructor sets them and any caller can
 * reassign them.
 */
package app.model.payment.group;

public class TextTriple
{
    public TextTriple(String first,String second,String third)
    {
        this.first=first;
        this.second=second;
        this.third=third;
    }

    public String first;
    public String second;
    public String third;
}
