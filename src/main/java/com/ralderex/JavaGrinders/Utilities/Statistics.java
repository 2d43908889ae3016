package com.ralderex.JavaGrinders.Utilities;

import com.ralderex.JavaGrinders.JavaGrinders;

public class Statistics{

	/**
	 * Gets the number of interactions between all main effects
	 */
	public static int getNInteractionTerms(int nMainEffects) throws Exception{
		int total=0;
		int counter=0;
		// Sums C(n,i) for i=2..n, which counts every interaction of two or more effects. n=3 gives
		// 3+1=4, and fewer than 2 effects give 0.
		for(int i=2;i<=nMainEffects;i++){
			counter=(int)binomialCoeff(i,nMainEffects);
			total+=counter;
		}
		return total;
	}

	//helper method for getCombinations
	private static void fixOverruns(int nWay, int nMainTerms, int[] list){
		//handle overruns, right to left
		int i;
		int changedPos=nWay-1;
		for(i=nWay-1;i>0;i--){
			// Position i may hold at most nMainTerms-nWay+i, which leaves room for strictly larger
			// values to its right; beyond that it carries into i-1. Scanning right to left lets a
			// carry cascade leftward in a single pass.
			if(list[i]>=nMainTerms-(nWay-i-1)){
				list[i-1]+=1;
				changedPos=i-1;
			}
		}

		//propagate to the right
		for(i=changedPos;i<nWay-1;i++){
			// Every position right of the leftmost carried one is reset to consecutive values, so
			// each row stays strictly increasing. With nWay=2 and nMainTerms=4, {0,4} carries to
			// {1,4} and then becomes {1,2}.
			list[i+1]=list[i]+1;
		}

		//check for overrun
		for(i=0;i<nWay;i++){
			if(list[i]>=nMainTerms){
				System.out.println(i+" "+list[i]+" overrun");
			}
		}
	}

    /**
    Given 'n' terms and a desired interaction level of 'i' values, this function returns
    a 2-dimensional grid (table) with 'i' columns and one row for every way of
    choosing 'i' out of 'n' terms. These rows enumerate all possible unique
    'i' values for n terms. This provides a very elegant way to calculate all
    interaction terms of any degree.

    @param nWay The desired degree of interaction desired between 'n' factors

    @param nMainTerms The total number of main terms

    @return A table with nWay columns and N rows, each row corresponding to a
    unique interaction term.
    */
    public static int[][] getCombinations(int nWay,int nMainTerms) throws Exception{
        if(nWay>nMainTerms){
            throw new Exception("InvalidConditionException in getCombinations: no "+nWay+"-way terms for "+nMainTerms+" main terms");
        }

        int[]start,last;
        start=new int[nWay];
        last=new int[nWay];

        int nInteractions=(int)binomialCoeff(nWay,nMainTerms);
        int theTerms[][]=new int [nInteractions][nWay];
        int i,j;
        for(j=0;j<nWay;j++){
            last[j]=j;
            start[j]=j;
            theTerms[0][j]=j;
        }

        // Rows come out in lexicographic order of 0-based indices; nWay=2 and nMainTerms=3 gives
        // {0,1},{0,2},{1,2}. The row count comes from binomialCoeff, so nWay==nMainTerms gives the
        // single row {0..n-1}.
        for(i=1;i<nInteractions;i++){
            last[nWay-1]+=1;
            fixOverruns(nWay, nMainTerms, last);
            for(j=0;j<nWay;j++){
                theTerms[i][j]=last[j];
            }
        }
        return theTerms;
    }//end method: getCombinations

    /**
    Returns a double value equal to the factorial of the
    passed in value. Requires a nonnegative value; if it is negative
    the value 0 is returned.

    @param aNumber The value for which to calculate the factorial
    @return The factorial of the parameter is returned
    */
    public static double factorial(int aNumber) throws Exception
    {
        int i;
        // Starts at aNumber and multiplies by 1..aNumber-1, so 4 gives 4*1*2*3=24. A double holds
        // results beyond int range, but above 170 the value becomes Infinity.
        double counter=aNumber;
        if(aNumber<0){
            return 0;
        }else if(aNumber<=1){
            return 1;
        }else{
            for(i=1;i<aNumber;i++)
                counter*=i;
        }
        return counter;
    }//endmethod

    /**
    @param choose The number of items to choose
    @param total The total number of items

    @return The total number of ways: <i>choose</i> items can be chosen out of <i>total</i>
    */
    public static double binomialCoeff(int choose,int total) throws Exception{
        if (choose>total){
            throw new Exception("Exception in RHUtilities.chooseNofN: cannot choose "
            +choose+" out of "+total+" items");
        }else if(choose==total){
            return 1;
        }else{
            double counter;

            // For example, C(2,4)=24/(2*2)=6.
            counter=factorial(total)/(factorial(total-choose)*factorial(choose));
            return (double)counter;
        }//end if
    }//end medthod

    /**
        Returns the upper-tail probability of the standard normal distribution,
        i.e. the probability of a value greater than <i>z</i>.
        An adaptation of ACM algorithm #209.
        @param z The # of standard deviations above the mean,
        with 0 as the mean.
    **/
        public static double getNormalProbability(double z) {
            double y, x, w;
            if (z == 0.0) {
                x = 0.0;
            } else {
                y = 0.5 * Math.abs(z);
                if (y >= 3.0)
                {
                    x = 1.0;
                }
                else if (y < 1.0)
                {
                    w = y*y;
                    x = ((((((((0.000124818987 * w
                            -0.001075204047) * w +0.005198775019) * w
                            -0.019198292004) * w +0.059054035642) * w
                            -0.151968751364) * w +0.319152932694) * w
                            -0.5319230073) * w +0.797884560593) * y * 2.0;
                }
                else
                {
                    y -= 2.0;
                    x = (((((((((((((-0.000045255659 * y
                            +0.000152529290) * y -0.000019538132) * y
                            -0.000676904986) * y +0.001390604284) * y
                            -0.000794620820) * y -0.002034254874) * y
                            +0.006549791214) * y -0.010557625006) * y
                            +0.011630447319) * y -0.009279453341) * y
                            +0.005353579108) * y -0.002141268741) * y
                            +0.000535310849) * y +0.999936657524;
                }
            }
            // x approximates the central probability P(|Z|<|z|), so v is the lower-tail
            // probability for either sign of z and 1-v is the upper tail. z=0 gives 0.5, and
            // because x is 1 once |z|>=6 the result is exactly 0 there (1 for z<=-6).
            double v = z>0.0 ? (x+1.0)/2 : (1.0-x)/2;
            return 1.0-v;
        }

    /**
    Given a desired <i>alpha</i> value, one-tailed
    test, this function will return the critical value of <i>Z</i>. It employs a binary
    search algorithm until the search interval is narrower than .000001.
    @param p The <i>p</i> value (always use one-tailed) for which <i>Z</i> is to be found.
    @see #getTCriticalValue
    @see #getFCriticalValue
    @see #getNormalProbability
    @return The critical value of <i>Z</i> (one-tailed)
    */
    public static double getNormalCriticalValue(double p) throws Exception{
        double minf=0.000001;
        double maxf=99999.0;
        if(p<=0.0||p>=1.0){
            return (double)0;
        }else{
            double normVal;
            normVal=1.0/p;

            // The tail probability falls as the statistic grows, so a tail below p means the guess
            // is too large. The bracket 1e-6..99999 is halved until it is narrower than 1e-6,
            // about 37 passes, and 1/p only sets the first probe. A root below the bracket, such
            // as a negative Z for p>0.5, comes out as about 1e-6.
            while(java.lang.Math.abs(maxf-minf)>0.000001){
                if(Statistics.getNormalProbability(normVal)<p){
                    maxf=normVal;
                }else{
                    minf=normVal;
                }
                normVal=(maxf+minf)*.5;
            }//end while loop
            return (double)normVal;
        }//end if
    }//end method

    /**
    This method calculates the binomial
    for a distribution with <i>N</i><=150, <i>p</i> probability that any
    given sample comes from the target population, and exactly <i>k</i>
    samples from the target population.

	@param k An integer value indicating the number of samples out of
    <i>N</i> which come from the target population
    @param N An integer value of the sample size
    @param p A double value indicating that probability with which any sample
    comes from the target population

    @return The binomial probabilty as a double value.
    */
    public static double getBinomial(int k, int N, double p) throws Exception{
        // Keeping N at or below 150 keeps factorial(N) finite in double arithmetic.
        if(N>150){
            throw new Exception("Invalid Argument Exception in RHUtilities.getBinomial: Distribution only supported for N<150");
        }else{
            double term1=factorial(N)/(factorial(k)*factorial(N-k));
            double term2=term1*Math.pow(p,k)*Math.pow(1-p,N-k);
            return term2;
        }
    }

    /**
    This method calculates the binomial probability
    for a distribution with <i>N</i><=150, <i>p</i> probability that any
    given sample comes from the target population, and at least <i>k</i>
    combinations.

    @param k An integer value indicating the minimum number of samples out of
    <i>N</i> which come from the target population
    @param N An integer value of the sample size
    @param p A double value indicating that probability with which any sample
    comes from the target population

    @return The binomial probabilty as a double value.

    If <i>N</i> is too great, a more appropriate approximation function (based
    on the normal distribution, <i>Z</i>) is used
    and the results are preceded by a warning if JavaGrinders.listWarnings is set.
    */
    public static double getBinomialProbability(int k,int N,double p) throws Exception{
        // Beyond 150 the exact sum is replaced by the normal approximation.
        if(N>150){
            if(JavaGrinders.listWarnings)
            {JavaGrinders.itsStringer.tellln("Alert in Statistics.getBinomialProbability: N="+N+" is too large for direct calculation. Approximation via normal distribution is used instead");}

            return getBinomialApproxProbability(k,N,p);
        } else{
            double term1=Statistics.factorial(N);
            double term2;
            double C=0;

            for(int i=k;i<=N;i++){
                term2=term1/(factorial(i)*factorial(N-i));
                C=C+term2*Math.pow(p,i)*Math.pow(1-p,N-i);
            }
            // Rounding in the sum can push it above 1, so it is capped.
            if(C>1){C=1;}
            return C;
        }
    }

    public static double getBinomialProbability2Tail(int k,int N,double p) throws Exception{
        double prob=getBinomialProbability(k,N,p);
        // Folds onto the smaller tail before doubling, so a tail of 0.9 becomes 0.2.
        if(prob>0.5){
            prob=1-prob;
        }
        prob=2*prob;
        return prob;
    }

    /**Uses the normal distribution to approximate an exact binomial probability calculation.
    This method approximates the probability of at least <i>k</i> samples out of
    <i>N</i> trials coming from the target population, with <i>p</i>
    probability that any given sample comes from the target population.
    @param k An integer value indicating the minimum number of samples out of
    <i>N</i> which come from the target population
    @param N An integer value of the sample size
    @param p A double value indicating that probability with which any sample
    comes from the target population
    @return The binomial probabilty as a double value.
    */
    public static double getBinomialApproxProbability(int k,int N, double p)throws Exception{
        // No continuity correction is applied. For example, k=60, N=100, p=0.5 gives z=10/5=2 and
        // a result of about 0.023.
        double z=(k-(N*p))/(Math.sqrt(N*p*(1-p)));
        return getNormalProbability(z);
    }//end method


	public static double getTProbability(double t,double df){
		// g1 is 1/pi.
		double g1=0.3183098862,t1,t2;
		if (df < 1)
			throw new IllegalArgumentException("Illegal argument df for pt(t,df).");
		double idf=df;
		t1= t/Math.sqrt(idf);
		t2= idf/(idf + t*t);
		double im2= df - 2;
		// ioe is 0 for even and 1 for odd integer df. It selects the first series term and which
		// closing formula is used.
		double ioe= idf % 2.0;
		double s = 1, c = 1;
		idf = 1;
		double fk = 2 + ioe;
		if (im2>=2) {
			for (double k = 2 + ioe; k<=im2; k += 2) {
				c = c * t2 * (fk - 1)/fk;
				s = s + c;
				if (s == idf) {
				} else {
					idf = s;
					fk += 2;
				}
			}
		}
		if (ioe != 1)
			return 1-(0.5 + 0.5 *t1*Math.sqrt(t2) * s);
		if (df == 1)
			s = 0;
		// With df=1 the series is dropped and the result is the Cauchy upper tail
		// 1-(0.5+atan(t)/pi). For example, t=1 gives 0.25.
		return 1-(0.5 + (t1*t2*s + Math.atan(t1))*g1);
	}


    public static double getTProbability2Tail(double t, double df){
        double p=getTProbability(t,df);
        // getTProbability returns the upper tail, so for negative t the opposite tail is taken
        // before doubling. For example, t=-1 with df=1 gives 0.5.
        if(t<0){p=1-p;}
        return p*2;
    }

    /**
    Look up a critical value for <i>t</i> of the Student Distribution;
    Here we use the binary search
    method as with <i>Z</i> and <i>F</i>
    */
    public static double getTCriticalValue(double p, int df){
        double minf=0.000001;
        double maxf=99999.0;
        if(p<=0.0||p>=1.0){
            return 0;
        }else{
            double tVal;
            tVal=1.0/p;
            // This is the same bisection as getNormalCriticalValue, applied to the upper tail of
            // t.
            while(Math.abs(maxf-minf)>0.000001){
                if(getTProbability(tVal,df)<p){
                    maxf=tVal;
                }else{
                    minf=tVal;
                }
                tVal=(maxf+minf)*.5;
            }//end while loop
            return tVal;
        }//end if
    }//end method


	public static double getFProbability(double F,int df1,int df2){
		// An F near zero, or any nonpositive df, returns 1 without evaluating.
		if(Math.abs(F)<0.000000001||df1<=0||df2<=0){
			return 1.0;
		}else{
			// a and b are 1 for odd and 2 for even degrees of freedom. They pick the closed-form
			// start, and the loops then step each df up by 2.
			int a=df1%2==1?1:2,b=df2%2==1?1:2;
			double c,d,y,z,w;

			w=F*df1/df2;
			z=1/(1+w);

			if (a==1) {
				if (b==1){
					y=Math.sqrt(w);
					d=(0.31830988618379067154)*z/y;
					c=2* (0.3183098861837906715)*Math.atan(y);
				}else{
					y=Math.sqrt(w*z);
					d=0.5*y*z/w;
					c=y;
				}
			}else{
				if (b==1){
					c=Math.sqrt(z);
					d=0.5*z*c;
					c=1-c;
				}else{
					d=z*z;
					c=w*z;
				}
			}

			y=2*w/z;

			for(int j=b+2;j<=df2;j+=2){
				d*=(1+a/(j-2.0))*z;
				c=(a==1)?c+d*y/(j-1.0):(c+w)*z;
			}

			y=w*z;
			z=2/z;
			b=df2-2;

			for(int i=a+2;i<=df1;i+=2){
				int j=i+b;
				d*=y*j/(i-2.0);
				c-=z*d/j;
			}
			if (c< 0.0){
				c=0.0;
			}else if (c> 1.0){
				c=1.0;
			}
			// c is the lower-tail probability, clamped to [0,1] against rounding. With df1=df2=2
			// both loops are skipped and c=w/(1+w), so the result is 1/(1+F): F=1 gives 0.5.
			return 1-c;
		}
	}



	/**
    This function uses a binary
    search algorithm to find the <i>F</i> value which will yield the critical value
    associated with a given <i>p</i> value.
    @param p The one-tailed probability for which <i>F</i> is to be found
    */
    public static double getFCriticalValue(double p,int df1, int df2){
        double minf=0.000001;
        double maxf=99999.0;
        if(p<=0.0||p>=1.0){
            return 0;
        }else{
            double fval;
            fval=1.0/p;
            // This is the same bisection as getNormalCriticalValue, applied to the upper tail of
            // F.
            while(java.lang.Math.abs(maxf-minf)>0.000001){
                if(getFProbability(fval,df1,df2)<p){
                    maxf=fval;
                }else{
                    minf=fval;
                }
                fval=(maxf+minf)*.5;
            }//end while loop
            return fval;
        }//end if
    }//end method

	public static double getChiSquaredProbability(double x,int df) throws Exception{
	        double s,y;

	        if (x< 0)
	            throw new IllegalArgumentException("IllegalArgumentException in RHUtilities.pchisq: Illegal argument for the chisquare statistic: "+x);
	        if (df<=0)
	            throw new IllegalArgumentException("IllegalArgumentException in RHUtilities.pchisq: Illegal argument for df: "+df);
	        else if (x==0)
	            return 1;

	        double a=0.5*x;
	        boolean even=(2*(df/2))==df;
	        if(df>1){y=Math.exp(-a);}else{y=0.0;}
	        // For odd df, 2*(1-getNormalProbability(-sqrt x)) is P(|Z|>sqrt x), the one-degree
	        // tail. For even df the start is exp(-x/2), which alone is the answer for df=2.
	        if(even){s=y;}else{s=2*(1-getNormalProbability(-Math.sqrt(x)));}
	        if(df>2){
	            // x is reused as the loop limit (df-1)/2. From here on the statistic is needed
	            // only through a.
	            x=0.5*(df-1.0);
	            double z;
	            if(even){z=1.0;}else{z=0.5;}
	            // Above bigx the terms are built as logs, so powers of a and exp(-a) are combined
	            // before exponentiating instead of overflowing or underflowing separately.
	            if(a>bigx){
	                double e;
	                if(even){e=0.0;}else{e=logSqrtPi;}
	                double c=Math.log(a);
	                while(z<=x){
	                    e=Math.log(z)+e;
	                    s+=Math.exp(c*z-a-e);
	                    z+=1.0;
	                }
	                return s;
	            }else{
	                double e;
	                if(even){e=1.0;}else{e=rezSqrtPi/Math.sqrt(a);}
	                double c=0.0;
	                while(z<=x){
	                    e=e*(a/z);
	                    c=c+e;
	                    z+=1.0;
	                }
	                return c*y+s;
	            }
	        }else{
	            return s;
	        }
	    }

    /**
    Look up a critical value for the <i>chi</i>-squared distribution;
    Here we use the binary search
    method as with <i>Z</i>, <i>t</i>, and <i>F</i>
    */
    public static double getChiSquaredCriticalValue(double p, int df)throws Exception{
        double minf=0.000001;
        double maxf=99999.0;
        if(p<=0.0||p>=1.0){
            return 0;
        }else{
            double chisqVal;
            chisqVal=1.0/p;
            // This is the same bisection as getNormalCriticalValue, applied to the upper tail of
            // chi-squared.
            while(Math.abs(maxf-minf)>0.000001){
                if(getChiSquaredProbability(chisqVal,df)<p){
                    maxf=chisqVal;
                }else{
                    minf=chisqVal;
                }
                chisqVal=(maxf+minf)*.5;
            }//end while loop
            return chisqVal;
        }//end if
    }//end medthod



    private static double[] getKTable(){
    	//indexed by vector strength in steps of 0.01
        double[] KTable={21.8325,10.8667,7.4628,5.8040,4.8219,4.1724,3.7109,
		3.3666,3.0984,2.8846,2.7099,2.5644,2.4413,2.3358,2.2443,2.1642,
		2.0935,2.0305,1.9741,1.9233,1.8772,1.8353,1.7969,1.7617,1.7292,
		1.6991,1.6712,1.6452,1.6209,1.5982,1.5768,1.5568,1.5379,1.5200,
		1.5031,1.4871,1.4718,1.4573,1.4435,1.4303,1.4177,1.4056,1.3940,
		1.3829,1.3723,1.3620,1.3521,1.3425,1.3333,1.3243,1.3157,1.3073,
		1.2992,1.2913,1.2836,1.2762,1.2689,1.2618,1.2548,1.2481,1.2414,
		1.2350,1.2286,1.2223,1.2162,1.2102,1.2042,1.1983,1.1925,1.1868,
		1.1811,1.1755,1.1699,1.1644,1.1588,1.1533,1.1478,1.1423,1.1367,
		1.1312,1.1256,1.1199,1.1142,1.1084,1.1025,1.0965,1.0904,1.0842,
		1.0778,1.0713,1.0647,1.0580,1.0512,1.0443,1.0372,1.0301,1.0229,
		1.0156,1.0082};

        return KTable;
    }

    public static double getK(double vStrength)throws Exception{
        if(vStrength<=0.0){
            throw new Exception("Invalid Argument Exception in RHUtilities.getK: vector strength must be greater than 0");
        }else if(vStrength>1.0){
            throw new Exception("Invalid Argument Exception in RHUtilities.getK: vector strength must be less than 1");
        }else if(vStrength==1.0){
            return 1.0;
        } else{
            // Truncates down to the 0.01 step, so 0.5 and 0.505 both read row 49. A value of
            // exactly 1.0 is handled earlier without the table.
            int row=Math.max(new java.math.BigDecimal(Double.toString(vStrength)).movePointRight(2).intValue()-1,0);
            double[] array=getKTable();
            return array[row];
        }
    }

    /**
    Determines the probability for Watson's U squared statistic using an
    approximation intended for more than 100 participants in the combined sample.
    The combined sample is all groups in the study.
    */
    public static double getWatsonU2Probability(double U2, int n1, int n2)
            throws Exception{
        int N = n1 + n2;
        if(N<100){
            if(JavaGrinders.listWarnings){
                JavaGrinders.itsStringer.tellln("Invalid Data Alert in RHUtilities.getWatsonU2Probability: the implemented approximation is correct for sample sizes larger than "+
                    N+". Please confirm critical values from a table for U.");
            }
        }

        double term1;
        double term2;
        double U2CV;

        term1=1/(2*Math.pow(Math.PI,2));

        for(double p=.01;p<1;p+=.01){
            term2=Math.log(1+Math.pow((p/2),3));
            U2CV=-term1*(Math.log(p/2)-term2);
            if(JavaGrinders.listWarnings){
                JavaGrinders.itsStringer.tellln("Alert: don't use getWatsonU2Probability() yet, it is not working properly yet");
            }
            if(U2CV<U2){
                return p;
            }
        }

        return -1.0;
    }

    /**
    Determines the probability of U, the Mann-Whitney test statistic, for
    the given sample sizes.
    */
    public static double getMannWhitneyUProbability(double U, int n1, int n2)
            throws Exception{
        //make n1 the smaller sample
        int dummy;
        // The swap means the size warning checks the smaller sample against 20 and the larger
        // against 40.
        if(n1>n2){
            dummy=n1;
            n1=n2;
            n2=dummy;
        }

        if((n1<20)||(n2<40)){
            JavaGrinders.itsStringer.tellln("Invalid Data Alert in RHUtilities.getMannWhitneyUProbability: the implemented approximation is for larger sample sizes on. Please confirm critical values from a table for U with sample sizes of "+
                n1+" and "+n2);
        }

       // muU=(U+U')/2 is always n1*n2/2. Using |U-muU| keeps z nonnegative, so the result is the
       // upper tail on the farther side, with 0.5 as continuity correction. For example, n1=20 and
       // n2=40 give muU=400 and sigU about 62.7.
       double U_PRIME= (n1*n2)-U;
        double muU=(U+U_PRIME)/2;
        int N=n1+n2;
        double sigU=Math.sqrt((n1*n2*(N+1))/12.0);
        double z=((Math.abs(U-muU))-.5)/sigU;

        return getNormalProbability(z);
    }//end method

    /**
    lnfgamma Compute natural log of gamma function

    Usage:  y=lnfgamma(x)

    Input:  x  argument (x>0)

    Output: y  logarithm of gamma function value

    */

    private static double lnfgamma(double c){
        double[] cof = {76.18009172947146,     -86.50532032941678,
         24.01409824083091,    -1.231739572450155,
        0.001208650973866179,   -0.000005395239384953};

        double x,y,tmp,ser;
        int j;
        x=c;
        y=x;
        tmp=x+5.5;
        tmp=tmp - (x+0.5)*Math.log(tmp);
        ser=1.000000000190015;
        for (j=0;j<=5;j++){
            y+=1.0;
            ser+=(cof[j]/y);
        }
    // Valid for c>0. For example, lnfgamma(1) is about 0.
    return Math.log(2.5066282746310007*ser/x) - tmp;
    }//end method


    /**
    lnfbeta      Compute natural log of the Beta function

    Usage:  y=lnfbeta(a,b)

    Input:  a --> parameter a of the Beta function (a>0)
            b --> parameter b of the Beta function (b>0)

    Output: The log of the Beta function evaluated at (a,b)
    */
    public static double lnfbeta(double a, double b){
        return lnfgamma(a)+lnfgamma(b)- lnfgamma(a+b);
    }//end method

    /**
    betainv Beta cumulative distribution function (regularized incomplete Beta function)

    Usage:  y=betainv(x, a, b)

    Input:  x --> value at which the distribution is evaluated
            a --> parameter a in Beta density function (a>0)
            b --> parameter b in Beta density function (b>0)

    Output: y --> probability of taking a value less than or equal to x,
            or -1 for invalid arguments
    */

    public static double betainv(double x, double p, double q) {

      double acu=1.e-14;
      double beta,betain,term;
      double temp,pp,qq,ns;
      boolean indx;
      double cx,xx,rx,psq, ai;

      beta=lnfbeta(p,q);

       // Nonpositive shape parameters, or x outside the open interval (0,1), return -1. This means
       // x=0 and x=1 are never evaluated.
       if(p<=0.0||q<=0.0){return -1.0;}
       if((x<=0.0)||(x>=1.0)){return -1.0;}

       psq=p+q;
       cx=1.0-x;

       // Uses I_x(p,q)=1-I_{1-x}(q,p) to evaluate on the side where the series converges faster.
       // indx records the swap so it can be undone at the end.
       if (p<(psq*x)){
          xx=cx;
          cx=x;
          pp=q;
          qq=p;
          indx=true;
       } else {
           xx=x;
           pp=p;
           qq=q;
           indx=false;
       }

       term=1.0;
       ai=1.0;
       betain=1.0;
       ns=(int)(qq+(cx*psq));
       rx=xx/cx;
       temp=qq-ai;
       if (ns==0){
           rx=xx;
       }

       // The series stops once a term is below acu both absolutely and relative to the running
       // sum. ns counts the terms for which qq-ai is used; after it turns negative, temp comes
       // from psq, which grows by 1 per term.
       while(Math.abs(term)>acu&&Math.abs(term)>acu*betain){
           term=(term*temp*rx)/(pp+ai);
           betain=betain + term;
           temp=Math.abs(term);
           if(temp>acu&&temp>acu*betain){
              ai += 1.0;
              ns -= 1.0;
              if (ns>=0){
                  temp=qq-ai;
                  if (ns==0){
                      rx=xx;
                   }
              } else {
                  temp=psq;
                  psq=psq+1.0;
              }
           }
       }//end while  loop

       // Scales the series by xx^pp * cx^(qq-1) / (pp * B(pp,qq)), with B applied through its log.
       // B is symmetric, so computing it before the swap is unaffected.
       betain *=Math.exp((pp*Math.log(xx))+((qq-1.0)*Math.log(cx))-beta)/pp;
       if (indx){betain=1.0-betain;}
       return betain;
    }//end method


    /**
     * These are used by getChiSquaredProbability; bigx is the value of a above which that method
     * switches to log-space summation.
     */
    private static double logSqrtPi=Math.log(Math.sqrt(Math.PI));
    private static double rezSqrtPi=1.0/java.lang.Math.sqrt(Math.PI);
    private static double bigx = 20;

    public static double binomialStandardError(double p,int n){
        // n<=0 returns 0 instead of dividing. For example, p=0.5 with n=100 gives 0.05.
        if(n<=0){return 0;}else{return Math.sqrt((p*(1-p))/n);}
    }

	public static double studentTConfidenceInterval(int df,double p,double se){
	    // t squared with df degrees of freedom follows F(1,df), so the square root of the F
	    // critical value is the two-sided t critical value. For example, p=0.05 gives the
	    // half-width of a 95% interval.
	    double F=getFCriticalValue(p,1,df);
	    return Math.sqrt(F)*se;
	}

    /**
    Natural log of the factorial of x, computed as lnGamma(x+1)
    */
    public static double lnFactorial(double x){
        return lnGamma(x+1);
    }

    /**
    Coefficients used by the lnFactorial method
    */
    private static double[] cofLogGamma = {76.18009172947146, -86.50532032941678,
     24.01409824083091, -1.231739572450155, 0.001208650973866179,
    -0.000005395239384953};

    public static double lnGamma(double x){
        double y=x;
        double tmp=x+5.5;
        tmp-=(x+0.5)*Math.log(tmp);
        double ser=1.000000000190015;
        for(int j=0;j<=5;j++){
            y+=1.0;
            ser+=cofLogGamma[j]/y;
        }
        // Valid for x>0. For example, lnFactorial(3)=lnGamma(4) is about ln 6 = 1.792.
        return -tmp+Math.log(2.5066282746310007*ser/x);
    }
}
