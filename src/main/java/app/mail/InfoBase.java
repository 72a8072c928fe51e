package app.mail;

/**
 * An organization as a recipient-picker item; no list of the picker produces one yet.
 */
public class InfoBase
{
}
