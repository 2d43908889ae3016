package com.ralderex.JavaGrinders.spatial;

import com.ralderex.JavaGrinders.JavaGrinders;
import com.ralderex.JavaGrinders.RHUtilities.RHUtilities;

import java.awt.Point;
import java.awt.geom.Point2D;
import java.util.ListIterator;
import java.util.Vector;

/**
 * A SpatialVector is a three dimensional Vector that has an X,Y and Z Component originating
 * from a common 0,0,0 point. A SpatialVector has length (relative to the origin) and directionality.
 * Length is defined by the square root of X*X + Y*Y + Z*Z
 */
public class SpatialVector implements Cloneable
        {
    public 	double dX;
    public 	double dY;
    public 	double dZ;
    /**
     * Starts as true. clone keeps it, copy leaves it untouched, and getSpatialVector results start
     * with true again.
     */
    private boolean connectedWithPrevious = true;
    private boolean latlong = false;			// normal x,y space

    /**
     * Construct a SpatialVector using x, y and z coordinates
     */
    public SpatialVector( double x, double y, double z )
            {
        this.setX( x );
        this.setY( y );
        this.setZ( z );
    }

    public SpatialVector(double x, double y) {
        this(x,y,0.0);
    }

    public SpatialVector(Point2D aPoint) {
        this(aPoint.getX(),aPoint.getY());
    }

    /**
     * Construct a SpatialVector at the origin 0,0,0
     */
    public SpatialVector()
            {
        this(0,0,0);
    }

    /**
     * Duplicate this SpatialVector. Generates a new SpatialVector.
     * @return a reference to the new SpatialVector.
     */
    @Override
	public Object clone()
            {
        // All fields are primitives, so the shallow Object.clone gives an independent copy.
        // Because the class implements Cloneable, the null return is not reached.
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     Set the Vector to latitude/longitude format x = Longitude, y = Latitude
     @param isLatLong: mark Vector type
     */
    public void setLatLong(boolean isLatLong)
            {
        latlong = isLatLong;
    }

    /**
     Tells whether the Vector is in latitude/longitude format x = Longitude, y = Latitude
     @return true if the Vector is in latitude/longitude format
     */
    public boolean isLatLong()
            {
        return latlong;
    }

    /**
     * Accesses the X component of Vector.
     * @return double value of X component
     */
    public double getX()
            {
        return this.dX;
    }

    /**
     * Accesses the Y component of Vector.
     * @return double value of Y component
     */
    public double getY()
            {
        return this.dY;
    }

    /**
     * Accesses the Z component of Vector.
     * @return double value of Z component
     */
    public double getZ()
            {
        return this.dZ;
    }

    /**
     * Directly sets the new X component leaving Y & Z unchanged
     * @param dNewX new X component
     */
    public void setX(double dNewX)
            {
        this.dX = dNewX;
    }

    /**
     * Directly sets the new Y component leaving X & Z unchanged
     * @param dNewY new Y component
     */
    public void setY(double dNewY)
            {
        this.dY = dNewY;
    }

    /**
     * Directly sets the new Z component leaving X & Y unchanged
     * @param dNewZ new Z component
     */
    public void setZ(double dNewZ)
            {
        this.dZ = dNewZ;
    }

    public void setConnect(boolean con) {
        connectedWithPrevious = con;
    }

    public boolean getConnect() {
        return connectedWithPrevious;
    }

    /**
     * Copies X, Y & Z of provided vector into this vector
     * @param v     SpatialVector to copy over
     * @return Copied Vector
     */
    public SpatialVector copy(SpatialVector v)
            {
        // Only coordinates are copied; the connect and lat/long flags of this vector stay as they
        // were.
        this.dX = v.dX;
        this.dY = v.dY;
        this.dZ = v.dZ;
        return this;
    }

    /**
     * Arithmetic addition of this vector with another vector
     * @param v vector to add
     * @return this Vector altered by addition operation
     */
    public SpatialVector plus(SpatialVector v)
            {
        // Like minus, times, scale, cross and the rotations, this mutates this vector and returns
        // it for chaining. Clone first when the original must survive, as
        // getCircleLineIntersections does.
        this.dX += v.dX;
        this.dY += v.dY;
        this.dZ += v.dZ;
        return this;
    }

    /**
     * Arithmetic subtraction of the input Vector from this Vector
     * @param v Vector to subtract
     * @return this Vector altered
     */
    public SpatialVector minus(SpatialVector v)
            {
        this.dX -= v.dX;
        this.dY -= v.dY;
        this.dZ -= v.dZ;
        return this;
    }

    /**
     * Multiplication of each component of this Vector by a number
     * @param dScalar real number to factor X, Y and Z components
     * @return this Vector altered by multiplication operation
     */
    public SpatialVector times(double dScalar)
            {
        this.dX *= dScalar;
        this.dY *= dScalar;
        this.dZ *= dScalar;
        return this;
    }

    /**
     * Scalar (dot) Product of two vectors
     * @param vec Vector to multiply with first vector
     * @return Product of the two Vectors as a double (i.e. 1x1 vector)
     */
    public double dot(SpatialVector vec)
            {
        return this.dX * vec.dX + this.dY * vec.dY + this.dZ * vec.dZ;
    }

    /**
     * Cross (vectorial) product of this Vector with the input Vector
     * @param v Vector on the other side of the second part of the Crossproduct
     * @return Crossproduct of the two input Vectors
     */
    public SpatialVector cross(SpatialVector v)
            {
        // Temporaries are needed because every component uses the original values. Example:
        // (1,0,0) cross (0,1,0) gives (0,0,1).
        double X = this.dY * v.dZ - this.dZ * v.dY;
        double Y = -(this.dX * v.dZ - this.dZ * v.dX);
        double Z = this.dX * v.dY - this.dY * v.dX;
        this.dX = X;
        this.dY = Y;
        this.dZ = Z;
        return this;
    }

    public double getXYRad() {
        // atan2 returns values from -pi to pi, and 0 for a zero vector. getXZRad is the elevation
        // above the x-y plane, from -pi/2 to pi/2, as PolarVector reads it.
        return Math.atan2(this.getY(),this.getX());
    }

    public double getXZRad() {
        return Math.atan2(this.getZ(),Math.hypot(this.getX(),this.getY()));
    }

    public double getXYDeg() {
        return Math.toDegrees(this.getXYRad());
    }

    public double getXZDeg() {
        return Math.toDegrees(this.getXZRad());
    }

    /**
     * This is the direction of the vector pointing from this location to theOtherLocation.
     */
    public double getXYDeg(SpatialVector theOtherLocation) {
        return getPolarVector(theOtherLocation).getXYDeg();
    }
    public double getXZDeg(SpatialVector theOtherLocation) {
        return getPolarVector(theOtherLocation).getXZDeg();
    }

    public double getXYRad(SpatialVector theOtherLocation) {
        return getPolarVector(theOtherLocation).getXYRad();
    }

    public double getXZRad(SpatialVector theOtherLocation) {
        return getPolarVector(theOtherLocation).getXZRad();
    }

    /**
     * Scales output vector so its component X, Y, Z produce the new Length relative to scalar of original vector Length. Direction is NOT altered.
     * @param dScalar
     * @return this Vector altered to new scale
     */
    public SpatialVector scale(double dScalar)
            {
        this.dX *= dScalar;
        this.dY *= dScalar;
        this.dZ *= dScalar;
        return this;
    }

    /**
     * Reverses direction of this vector by multiplying each components X, Y and Z by -1
     * @return Vector with reversed direction, but identical Length
     */
    public SpatialVector reverseDirection()
            {
        this.dX *= -1;
        this.dY *= -1;
        this.dZ *= -1;
        return this;
    }

    /**
     * Scales the Vector to the input length
     * @param newLength  the new length of the vector
     * @return  Vector with changed length but identical direction
     */
    public SpatialVector setLength(double newLength)
            {
        // Needs a non-zero current length, since a zero vector gives an infinite or NaN ratio.
        // Example: (3,4,0) set to length 10 gives ratio 2 and (6,8,0).
        double Ratio = newLength / this.getLength();
        this.scale(Ratio);
        return this;
    }

    /**
     Returns a rotated vector where the reference point is the input vector
     @param aVector the vector to rotate the other Vector to
     @return Vector rotated to the other Vector
     */
    public SpatialVector rotate(SpatialVector aVector)
            {
        // Works on polar copies, so this vector is left unchanged. The angles of aVector are
        // subtracted in both planes.
        PolarVector thisPVector = this.toPolarVector();
        PolarVector aPVector = aVector.toPolarVector();
        thisPVector.setXYDeg(thisPVector.getXYDeg() - aPVector.getXYDeg());
        thisPVector.setXZDeg(thisPVector.getXZDeg() - aPVector.getXZDeg());
        return thisPVector.toSpatialVector();
    }

    public SpatialVector rotateXY( double r ) {

        double cosr = Math.cos(r);

        double sinr = Math.sin(r);

        // dX is kept in a temporary because dY must still be computed from the old dX. Example:
        // (1,0) rotated by pi/2 becomes about (0,1).
        double x = dX*cosr - dY*sinr;

        dY = dX*sinr + dY*cosr;

        dX = x;

        return this;

    }



    public SpatialVector rotateXZ( double r ) {

        double cosr = Math.cos(r);

        double sinr = Math.sin(r);

        double x = dX*cosr - dZ*sinr;

        dZ = dX*sinr + dZ*cosr;

        dX = x;

        return this;

    }


    public SpatialVector rotate( double xyAngle, double xzAngle ) {

        // Order matters: the XZ rotation uses the dX already changed by the XY rotation.
        this.rotateXY(xyAngle);

        this.rotateXZ(xzAngle);

        return this;

    }

    /**
     * Reverses the X, Y and Z axes of the Vector
     */
    public void negate() {
        this.negateX();
        this.negateY();
        this.negateZ();
    }

    /**
     * Reverse X axis
     */
    public void negateX( ) {
        this.dX = -this.dX;
    }

    /**
     * Reverse Y axis
     */
    public void negateY( ) {
        this.dY = -this.dY;
    }

    /**
     * Reverse Z axis
     */
    public void negateZ( ) {
        this.dZ = -this.dZ;
    }

    /**
     * Scales this vector to unit length; a zero-length vector is left unchanged.
     */
    public void unitLength() {
        double dMag = this.getLength();
        if ( dMag > 0 ) {
            this.dX /= dMag;
            this.dY /= dMag;
            this.dZ /= dMag;
        }
    }

    /**
     * Calculate the length of the SpatialVector. Square root is calculated at each call, but none is stored.
     * Any use of this function should ensure that length is only calculated when actually required and avoided otherwise!
     * @return Square root of sum of squares of X, Y and Z
     */
    public double getLength()
            {
        return RHUtilities.hypot(this.dX,this.dY,this.dZ);
    }

    /**
     * @return the squared length of the Vector
     */
    public double getLengthSquared()
            {
        return Math.pow(this.getLength(),2);
    }

    /** Returns the sum of the absolute values of the vector components */
    public double getManhattanLength()
            {
        return Math.abs(this.dX)+Math.abs(this.dY)+Math.abs(this.dZ);
    }

    /**
     * Compares two SpatialVectors for equality of contents
     * @param v Comparison SpatialVector
     * @return if equal true, otherwise false
     */
    public boolean equals(SpatialVector v)
            {
        // Overloads rather than overrides Object.equals, so collections and calls through an
        // Object reference compare by identity. Doubles are compared exactly: 0.0 equals -0.0 and
        // NaN never matches. The connect and lat/long flags are ignored.
        if (v == null) {
            return false;
        }
        if (this.dX != v.dX || this.dY != v.dY || this.dZ != v.dZ) {
            return false;
        }
        return true;
    }

    /**
     * Subtracts second SpatialVector from this Vector and stores real vector result in this Vector.
     * @param v the requested SpatialVector
     */
    public void subtract(SpatialVector v)
            {
        // Same arithmetic as minus, but returns nothing.
        this.dX -= v.dX;
        this.dY -= v.dY;
        this.dZ -= v.dZ;
    }

    public Point2D.Double getXY() {
        return new Point2D.Double(this.getX(),this.getY());
    }

    /** Returns the Vector projected to a rectangle within visualSpace
     * @return an AWT Point instance representing the location of the vector in visualSpace*/
    public Point getScaledPoint(GridSpace3D visualSpace)
            {
        double xToMap = this.getX();
        double yToMap = this.getY();
        // Example: grid low 10, x 15 and scale 2 give pixel 10; with a reversed grid of 100 pixels
        // it becomes 90. The int cast truncates toward zero, unlike toPoint.
        double xCoord = xToMap-visualSpace.getXGrid().getLow();		// get grid coordinate (first grid cell = 0)
        double yCoord = yToMap-visualSpace.getYGrid().getLow();
        xCoord = xCoord * visualSpace.getXScale();					// translate to pixel
        yCoord = yCoord * visualSpace.getYScale();
        if (!visualSpace.getXGrid().getDirection() && visualSpace.getPixelSpaceX() > 0) {	// invert axis if the grid counts in reverse direction
            xCoord = visualSpace.getPixelSpaceX() - xCoord;
        }
        if (!visualSpace.getYGrid().getDirection() && visualSpace.getPixelSpaceY() > 0) {
            yCoord = visualSpace.getPixelSpaceY() - yCoord;
        }
        return new Point((int)xCoord,(int)yCoord);
    }

    /**
     * Gets the Euclidian Distance to the Other Location
     * @param theOtherLocation
     * @return euclidian distance
     */
    public double getEuclidianDistance(SpatialVector theOtherLocation) {
        return getSpatialVector(theOtherLocation).getLength();
    }

    /**
     Internal routine to calculate dot product for line segment calculations
     @param VecA SpatialVector to calc dot product to.
     @param VecB SpatialVector to calc dot product to.
     @return dot AB*BC
     */
    private double DotProduct(SpatialVector VecA, SpatialVector VecB) {
        // Only x and y are used. A positive AB·BC means this point lies beyond B, seen from A.
        SpatialVector AB = new SpatialVector(VecB.getX()-VecA.getX(),VecB.getY()-VecA.getY());
        SpatialVector BC = new SpatialVector(this.getX()-VecB.getX(),this.getY()-VecB.getY());
        return AB.dot(BC);
    }

    /**
     Internal routine to calculate cross product for line segment calculations
     @param VecA SpatialVector to calc cross product to.
     @param VecB SpatialVector to calc cross product to.
     @return cross AB x AC
     */
    private double CrossProduct(SpatialVector VecA, SpatialVector VecB) {
        SpatialVector AB = new SpatialVector(VecB.getX()-VecA.getX(),VecB.getY()-VecA.getY());
        SpatialVector AC = new SpatialVector(this.getX()-VecA.getX(),this.getY()-VecA.getY());
        // This is twice the signed area of triangle A, B, this; divided by |AB| it gives the
        // perpendicular distance.
        return AB.getX() * AC.getY() - AB.getY() * AC.getX();
    }


    /**
     Get the line intersection between the Vector and a circle
     @param mVec the two Vectors that make up the line segment that is intersected
     @param radius the radius of the circle
     @return Vector of points. 0 Elements, the line segment or line is outside circle 1 is a tangent, 2 is an intersection
     */

    public Vector<SpatialVector> getCircleLinesegmentIntersections(MoveVector mVec, double radius) {
        return this.getCircleLinesegmentIntersections(mVec.getStartCapture(),mVec.getEndCapture(),radius);
    }

    /**
     Get the line intersection between the Vector and a circle
     @param A the first Vector that specify the linear segment to be intersected
     @param B the second Vector that specify the linear segment to be intersected
     @param radius the radius of the circle
     @return Vector of points. 0 Elements, the line segment or line is outside circle 1 is a tangent, 2 is an intersection
     */
    public Vector<SpatialVector> getCircleLinesegmentIntersections(SpatialVector A, SpatialVector B, double radius) {
        Vector<SpatialVector> Intersects = getCircleLineIntersections(A,B,radius);
        // Keeps only the intersections that RHUtilities.isBetween accepts for A and B. Removing
        // through the iterator avoids index shifting.
        ListIterator<SpatialVector> lIter = Intersects.listIterator(Intersects.size());
        while (lIter.hasPrevious()) {
            SpatialVector intersectionPt = lIter.previous();
            if (!RHUtilities.isBetween(A,B,intersectionPt)) {
                lIter.remove();
            }
        }
        return Intersects;
    }

    /**
     Get the line intersection between the Vector and a circle
     @param mVec the move vector that is intersected
     @param radius the radius of the circle
     @return Vector of points. 0 Elements, the line is outside circle 1 is a tangent, 2 is an intersection
     */
    public Vector<SpatialVector> getCircleLineIntersections(MoveVector mVec, double radius) {
        return this.getCircleLineIntersections(mVec.getStartCapture(),mVec.getEndCapture(), radius);
    }

    /**
     Get the line intersection between the Vector and a circle
     @param A the first Vector that specify the line to be intersected
     @param B the second Vector that specify the line to be intersected
     @param radius the radius of the circle
     @return Vector of points. 0 Elements, the line outside circle 1 is a tangent, 2 is an intersections
     */
    public Vector<SpatialVector> getCircleLineIntersections(SpatialVector A, SpatialVector B, double radius) {
        // Clones because minus mutates its receiver. Solves |A + t(B-A) - centre|^2 = r^2 for t.
        // Results carry only x and y with z = 0, although z enters the dot products.
        SpatialVector BA = ((SpatialVector)B.clone()).minus(A);
        SpatialVector centerA = ((SpatialVector)this.clone()).minus(A);
        double a = BA.dot(BA);
        double pBy2 = BA.dot(centerA)/a;
        double c = centerA.dot(centerA) -radius*radius;
        double q = c/a;
        // Example: A (0,0), B (2,0), centre (1,0) and radius 1 give a = 4, pBy2 = 0.5, q = 0 and
        // disc = 0.25, so the points are (0,0) and (2,0). If A equals B, a is 0, the values become
        // NaN and the list stays empty.
        double disc = pBy2*pBy2-q;
        Vector<SpatialVector> list = new Vector<SpatialVector>();
        if (disc >= 0) {
            double discSqrt = Math.sqrt(disc);
            double abScale1 = -pBy2 + discSqrt;
            double abScale2 = -pBy2 - discSqrt;
            SpatialVector p1 = new SpatialVector(A.getX()-BA.getX()*abScale1, A.getY()-BA.getY()*abScale1);
            list.add(p1);
            // A zero discriminant is a tangent, so that point is reported once.
            if (disc != 0) {
                SpatialVector p2 = new SpatialVector(A.getX()-BA.getX()*abScale2, A.getY()-BA.getY()*abScale2);
                list.add(p2);
            }
        }
        return list;
    }

    /**
     * Get distance of the vector to a linear segment that is defined by two other vectors.
     * @param theMove the vectors that specify the position of the line segment
     * @return distance Vector to linear segment
     */
    public double getDistanceToLinesegment(MoveVector theMove) {
        return getDistanceToLinesegment(theMove.getStartCapture(), theMove.getEndCapture());
    }

    /**
     * Gets the distance of the vector to the linear segment between vecA and vecB
     * @param vecA start of the line segment
     * @param vecB end of the line segment
     * @return distance Vector to linear segment
     */
    public double getDistanceToLinesegment(SpatialVector vecA, SpatialVector vecB) {
        // Example with A (0,0) and B (4,0): point (2,3) projects inside the segment, giving cross
        // 12 / 4 = 3. Point (6,1) lies beyond B, so its distance to B, sqrt 5, is returned.
        double dist = CrossProduct(vecA, vecB) / vecA.getEuclidianDistance(vecB);
        if(DotProduct(vecA, vecB)> 0) {
           return getEuclidianDistance(vecB);
        } else {
            if(DotProduct(vecB, vecA)> 0) {
                return getEuclidianDistance(vecA);
            } else {
                return Math.abs(dist);
            }
        }
    }

    public double getSquaredEuclidianDistance(SpatialVector theOtherLocation)
            {
        return getSpatialVector(theOtherLocation).getLengthSquared();
    }

    public double getManhattanDistance(SpatialVector theOtherLocation)
            {
        return getSpatialVector(theOtherLocation).getManhattanLength();
    }

    public double getStraightnessIndex(double LongDeg,double LatDeg) throws Exception
        {
        // The receiver's coordinates are never used. The chord between two unit vectors runs from
        // 0 to 2, so halving it maps the result to 0..1.
        SpatialVector SV1 = new SpatialVector(0,1);
        PolarVector PV =  new PolarVector(LongDeg,LatDeg,1);                                            // create unit vector
        SpatialVector SV2 = PV.toSpatialVector();
        return SV1.getEuclidianDistance(SV2)/2;
    }



    public double getVolume(double hWidth, double vWidth) throws Exception
            {
        // Depends only on length, not on direction.
        return getLength() * hWidth * vWidth;
    }

    /**
     Remap the vector defined in Latitude/Longitude coordinate to a cartesian coordinate system
     @param theOrigin: the reference vector implemented as origin for the new cartesian coordinate system
     */
    public SpatialVector remapLatLongToDistanceCoords(SpatialVector theOrigin) throws Exception
        {
        PolarVector polV = RHUtilities.getHaversineDistance(theOrigin,this);
        return polV.toSpatialVector();
    }

    // Returns a new Vector pointing from this Vector to theOtherLocation
    public SpatialVector getSpatialVector(SpatialVector theOtherLocation)
            {
        double distx,disty,distz;
        // Computes the other location minus this one, as a new vector with default flags.
        distx = theOtherLocation.getX() - this.getX();
        disty = theOtherLocation.getY() - this.getY();
        distz = theOtherLocation.getZ() - this.getZ();
        return new SpatialVector(distx,disty,distz);
    }

    public PolarVector getPolarVector(SpatialVector theOtherLocation)
            {
        return this.getSpatialVector(theOtherLocation).toPolarVector();
    }


    /**
     Move this Vector by applying the magnitude of v to the Vector
     @param aVector the Vector to alter this point with
     @return real Point referring to the transformed point
     */
    public SpatialVector applyVector(SpatialVector aVector)
            {
        // Mutates this point rather than returning a new one.
        return plus(aVector);
    }

    /**
     * Move this Vector by applying the magnitude of v to the Vector
     * @param aVector the Vector to alter this point with
     * @return real Point referring to the transformed point
     */
    public SpatialVector applyVector(PolarVector aVector)
            {
        return this.applyVector(aVector.toSpatialVector());
    }

    /**
     * Casts Vector to a PolarVector
     * @return PolarVector
     */
    public PolarVector toPolarVector() {
        // Carries the connect flag but not the lat/long flag.
        PolarVector aVector = new PolarVector( this.getXYDeg(), this.getXZDeg(), this.getLength() );
        aVector.setConnect(this.getConnect());
        return aVector;
    }

    /**
     * Returns this SpatialVector itself
     * @return this SpatialVector
     */
    public SpatialVector toSpatialVector() {
        // No copy is made, so changes to the result change this vector.
        return this;
    }

    /** Returns String representation of the Vector
     * @return String
     */
    @Override
	public String toString()
            {
        return new String("x = " + JavaGrinders.df4.format( this.getX())
                + "; y = " + JavaGrinders.df4.format( this.getY())
                + "; z = " + JavaGrinders.df4.format( this.getZ()));
    }

    /** Lists the Vector to the Console */
    public void list() {
        JavaGrinders.itsStringer.tellln( this.toString() );
    }

    /**
     Lists the Vector to the Console
     */
    public void listValues() {
        JavaGrinders.itsStringer.tellln(this.toString());
    }

    /** Returns a tab separated text representation of the Vector
     @return text row with integer x, y and z data each preceded by a tabulator
     */
    public String toFileString()
            {
        // The casts truncate toward zero, so -2.7 is written as -2.
        return new String("\t"+(int)this.getX()+"\t"+(int)this.getY()+"\t"+(int)this.getZ());
    }

    /**
     * Returns the Vector as an AWT Point, with x and y rounded to the nearest integer.
     * @return an AWT Point independent of any scaling done to a displayed plots size
     */
    public Point toPoint() {
        // Rounds half away from zero, because the int cast alone truncates. So 2.5 gives 3, -2.5
        // gives -3 and -2.4 gives -2.
        return new Point((int)(this.dX < 0 ? this.dX - 0.5 : this.dX + 0.5),(int)(this.dY < 0 ? this.dY - 0.5 : this.dY + 0.5));
    }

    /** tests, whether the object's latlong field is true, i.e. lat/lon coordinates.
     * If this is not the case, an exception is thrown, that should be caught. The point
     * is to test whether functions requiring lat/long coordinates have been supplied with
     * lat/long coordinates. */
    public boolean checkLatLong() throws Exception
            {
        // Signals the wrong format by throwing rather than returning false, so callers can use it
        // as a guard.
        if(!latlong) {
            throw new Exception("Exception in SpatialVector.checkLatLong: Vector does not contain data in latitude and longitude");
        }
        return true;
    }
}
