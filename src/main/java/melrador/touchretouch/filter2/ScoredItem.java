/*
 * Orders items by score alone, ascending, through compareTo, so sorting a list puts the lowest
 * score first; primary and secondary play no part in the comparison.
 */
package melrador.touchretouch.filter2;

public class ScoredItem implements Comparable 
{
	public int primary = 0;
	public int secondary = 0;
	public Integer score = 0;
	
	public int compareScore(ScoredItem score) 
	{
		return this.score.compareTo(score.getScore());
	}
	
	public Integer getScore() 
	{
		return score;
	}

	@Override
	public int compareTo(Object another) 
	{
		return compareScore((ScoredItem)another);
	}

}
