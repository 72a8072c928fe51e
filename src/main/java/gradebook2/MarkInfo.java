/*
 * Holds one mark's name, its score text and its raw score, all starting empty.
 */
package gradebook2;

public class MarkInfo 
{
	public String markName;
	public String scoreString;
	public String scoreRaw;
	
	public MarkInfo()
	{
		markName="";scoreString="";scoreRaw="";
	}
}
